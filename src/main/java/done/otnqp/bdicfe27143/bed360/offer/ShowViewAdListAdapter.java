/*
 * ListView adapter that builds one OfferListItemView per OfferAdBean, in list mode and with the
 * handler given to the constructor.
 */
package done.otnqp.bdicfe27143.bed360.offer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.view.OfferListItemView;

import java.util.List;

public class ShowViewAdListAdapter extends BaseAdapter {
	public List<OfferAdBean> adList;
	public Context context;
	public Handler mHandler;
	
	
	public ShowViewAdListAdapter(Context context, List<OfferAdBean> adList,
			Handler mHandler) {
		super();
		this.context = context;
		this.adList = adList;
		this.mHandler = mHandler;
	}


	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are not called for it.
		return adList != null ? adList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, because the beans supply none here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfferAdBean adBean = adList.get(position);
		// convertView is ignored, so every call creates a new row view.
		OfferListItemView itemV = new OfferListItemView(context,OfferListItemView.listUse, adBean,mHandler);
		return itemV;
	}

}
