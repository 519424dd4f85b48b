/*
 * Pager adapter that cycles a fixed list of ad views without end and starts an ad's download when
 * its view is tapped. The constructor loads the download-complete and installed package lists from
 * storage. A static list of packages being downloaded is shared by every adapter instance. Each
 * tap hands all three lists to a DownCommonly, so its checks and updates act on the same list
 * objects this adapter holds.
 */
package done.otnqp.bdicfe27143.bed360.offer.pop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import done.otnqp.bdicfe27143.bed360.offer.InstallCompleteReceiver;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.tools.DownCommonly;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;

import java.util.ArrayList;
import java.util.List;

class MyPagerAdapter extends PagerAdapter {

    public List<View> pagerViewList;
    /**
     * Reported as the page count when there are two or more views, so the user can page on almost
     * without end; instantiateItem folds each position back onto the real views.
     */
    public int count = Integer.MAX_VALUE;
    /**
     * Static, so it outlives each adapter: a download still running stays listed when a new pop-up
     * builds a new adapter. It is created only the first time.
     */
    public static List<String> downloadingPNList;
    public static List<String> downloadCompletePNList;
    public List<String> installedApkPNList;
    public Context context;
    public InstallCompleteReceiver receiver;
    public List<OfferAdBean> offerAdBeans;

    public MyPagerAdapter(List<View> list, Context context, List<OfferAdBean> offerAdBeans) {
        this.pagerViewList = list;
        this.context = context;
        this.offerAdBeans = offerAdBeans;
        if (downloadingPNList == null) {
            Mylog.d("tag", "downloadingPNList=null");
            downloadingPNList = new ArrayList<String>();
        }
        // Reloaded from storage on every construction, replacing the static list, and set to an
        // empty list if nothing was saved.
        downloadCompletePNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
                AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
        if (downloadCompletePNList == null) {
            Mylog.d("tag", "yes is null");
            downloadCompletePNList = new ArrayList<String>();
        }

        checkInstalled();
    }

    @Override
    public int getCount() {
        if (pagerViewList == null || pagerViewList.isEmpty()) {
            return 0;
        } else if (pagerViewList.size() == 1) {
            return pagerViewList.size();
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Many positions share the same few View objects; with 3 views, positions 4 and 7 both use
        // view 1. Android will not add a view that already has a parent, so the view is first
        // detached from the pager that still holds it.
        if (pagerViewList.get(position % pagerViewList.size()).getParent() != null) {
            ((ViewPager) pagerViewList.get(position % pagerViewList.size()).getParent())
                    .removeView(pagerViewList.get(position % pagerViewList.size()));
        }
        final int id = position % pagerViewList.size();
        View view = pagerViewList.get(id);
        container.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two ads have four views, so the ad is the view's index modulo the number of ads.
                OfferAdBean ad = offerAdBeans.get(id % offerAdBeans.size());
                // Each tap creates a fresh receiver bound to the tapped ad; DownCommonly registers
                // it for the install broadcast.
                receiver = new InstallCompleteReceiver(ad, null);
                new DownCommonly(context, ad, downloadingPNList, downloadCompletePNList, installedApkPNList, receiver)
                        .downAd();
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Mylog.d("tag", "destory item:" + position);
    }

    public void checkInstalled() {
        // If no list was saved, an empty one is written back, so the file exists from then on.
        installedApkPNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
                AppConfig.INSTALLED_APK_LIST_FILE_NAME);
        if (installedApkPNList == null) {
            installedApkPNList = new ArrayList<String>();
            AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
                    AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
        }
    }
}
