/*
 * A dialog whose content and size depend on the whoUse string. "offerwall" shows an ad's
 * DialogView at 90% of the given width and height. "fd" shows a FirstDialog with the score at 70%
 * by 30% and does not close on a touch outside. Any other value shows a PopView in a square of 60%
 * of the given width. The size comes from the width and height passed in, not from the screen.
 */
package done.otnqp.bdicfe27143.bed360.offer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.pop.PopView;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.view.DialogView;
import done.otnqp.bdicfe27143.bed360.offer.view.FirstDialog;

public class ItemDetailInfoDialog extends AlertDialog {
	
	private Context context;
	private int height,width;
	private OfferAdBean adBean;
	private Handler mHandler;
	private String whoUse,score;

	/**
	 * width and height are the base values that onCreate scales, and whoUse must be non-null since
	 * onCreate calls equals on it.
	 */
	public ItemDetailInfoDialog(Context context,int width,int height,OfferAdBean adBean,Handler myHandler,String useFor,String score) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.adBean = adBean;
		this.mHandler = myHandler;
		whoUse = useFor;
		this.score = score;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int tempW = 0;
		int tempH = 0;
		// The attributes are changed here and only take effect when they are set back on the
		// window at the end.
		WindowManager.LayoutParams lp =  this.getWindow().getAttributes();
		if(whoUse.equals("offerwall")){
			DialogView dv = new DialogView(context,this,adBean,mHandler);
			this.setContentView(dv);
			lp.gravity = Gravity.CENTER;
			// Example: for 720 by 1280 the dialog becomes 648 by 1152.
			tempW = (int) (width*0.9f);
			tempH = (int) (height*0.9f);
		}else if(whoUse.equals("fd")){
			FirstDialog dv = new FirstDialog(context,this);
			Mylog.d("tag", "real score---->"+score);
			dv.setDialogContent(score);
			this.setContentView(dv);
			lp.gravity = Gravity.CENTER;
			tempW = (int) (width*0.7f);
			tempH = (int) (height*0.3f);
			setCanceledOnTouchOutside(false);
		}else{
			PopView pv = new PopView(context,this);
			this.setContentView(pv);
			lp.gravity = Gravity.CENTER;
			tempW = (int) (width*0.6f);
			// Width is used for both sides, so for a width of 720 the window is 432 by 432.
			tempH = (int) (width*0.6f);
		}
		Mylog.d("me", width+">>>>>>>>"+height);
		lp.width = tempW;
		lp.height = tempH;
		this.getWindow().setAttributes(lp);
	}

}
