package app.bee.yours.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.PageTransition;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.invoice.InvoiceDetail;
import app.bee.yours.invoice.TransactionHistoryScreen;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p4_payBill_select;
import app.bee.yours.v2_p4_pay_history;
import app.bee.yours.v2_p4_transaction_history;
import app.bee.yours.v2_p4_transfer;
import app.bee.yours.v2_p4_withdrawal;

import java.util.ArrayList;

public class PointMenu {
	
	static Activity context;
	static RelativeLayout container;
	static GradientDrawable rowBackground;

	static ScreenSizes layoutSizes;
	static ScreenMargins dimens;
	public static String lastTab = "n";
	public static ScrollView scrollView;
	static DrawableIds drawableIds;
	public static int[] rowHeights = new int[3];
	
	public static void showMenu(final Activity activity , final RelativeLayout parent,int tabLabelId) {	
    	System.gc();
    	context = activity;
    	container = parent;
    	ScreenSizes.activity = activity;
		layoutSizes = new ScreenSizes();
		ScreenMargins.activity = activity;
		dimens = new ScreenMargins();
		drawableIds = new DrawableIds();
		int tabIndex = 0;
		final ArrayList<Integer> menuItemIds = new ArrayList<Integer>();
		final ArrayList<Integer> labelIds = new ArrayList<Integer>();
		final ArrayList<Class> menuClass = new ArrayList<Class>();
		final ArrayList<Integer> rowIds = new ArrayList<Integer>();

		if(tabLabelId == R.string.beePoint){
			
			menuItemIds.add(drawableIds.bottomTransfer);
			menuItemIds.add(drawableIds.bottomBillPayment);
			menuItemIds.add(drawableIds.bottomPaymentHistoryAlt);
			menuItemIds.add(drawableIds.bottomTransactionHistory);
			menuItemIds.add(drawableIds.bottomInvoiceList);
			
			labelIds.add(R.string.transferimage_name);
			labelIds.add(R.string.pay_bill);
			labelIds.add(R.string.pay_history);
			labelIds.add(R.string.historytitle_name);
			labelIds.add(R.string.invoicelist_name);
		
			menuClass.add(v2_p4_transfer.class);
			menuClass.add(v2_p4_payBill_select.class);
			menuClass.add(v2_p4_pay_history.class);
			menuClass.add(v2_p4_transaction_history.class);
			menuClass.add(v2_p4_invoice_list.class);
			
			tabIndex = 1;
		}else if(tabLabelId == R.string.honeyPoint){
			menuItemIds.add(drawableIds.bottomTransactionHistory);		
			labelIds.add(R.string.historytitle_name);
			menuClass.add(v2_p4_transaction_history.class);
			
			menuItemIds.add(drawableIds.bottomInvoiceList);		
			labelIds.add(R.string.invoicelist_name);
			menuClass.add(v2_p4_invoice_list.class);
			
			menuItemIds.add(drawableIds.bottomWithdrawal);	
			labelIds.add(R.string.withdrawal);
			menuClass.add(v2_p4_withdrawal.class);
			
			tabIndex = 2;
		}else if(tabLabelId == R.string.hahaPoint){
			menuItemIds.add(drawableIds.bottomTransactionHistory);		
			labelIds.add(R.string.historytitle_name);
			menuClass.add(v2_p4_transaction_history.class);
			tabIndex = 3;
		}
		rowIds.add(R.id.layout_p1);
		rowIds.add(R.id.layout_p2);
		rowIds.add(R.id.layout_p3);
		/*------------arrayLists 2 arrays-----------*/
		int[] menuIcons = ListUtils.toIntArray(menuItemIds);
		int[] labels = ListUtils.toIntArray(labelIds);
		final Class[] menuClasses = menuClass.toArray(new Class[menuClass.size()]);
		int[] rowsArray = ListUtils.toIntArray(rowIds);
		
		if(tabIndex > 0){
			addMenuRow(activity,scrollView,parent,menuIcons,labels,menuClasses,tabIndex,rowsArray);
		}
	}
	
	private static void addMenuRow(final Activity activity,ScrollView scrollView,RelativeLayout parent,int[] menuitem,int[] labelId,Class[] menuClasses,final int tab,int[] rowIds){
		int lineCount = 0;
		int startHorizontal = 1;
		int itemCount = 0;
		int rowHeight = (layoutSizes.longSide)/5 + (layoutSizes.longSide)/20;
		//adding microservice menu
				RelativeLayout menuRow = new RelativeLayout(context);
				RelativeLayout.LayoutParams menuRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);                                                     
				if(ApiLevelStore.apiLevel > 22){
					menuRow.setBackgroundColor(context.getResources().getColor(R.color.light_grey,null));
				}else{
					menuRow.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
				}
				menuRow.setId(rowIds[tab - 1]);
				Log.i("layoutID", "test id "+Integer.toString(rowIds[tab - 1]));
				
				menuRowParams.topMargin = rowHeight*tab;                                                        
				menuRowParams.leftMargin = layoutSizes.shortSide;
				menuRow.setLayoutParams(menuRowParams);
				
				for(int i = 0;i < menuitem.length;i++){
					final int iconId = menuitem[i];
					final int labelResId = labelId[i];
					itemCount = itemCount + 1;
					final Class menuitemClass = menuClasses[i];
				//---------------> Image
		    final ImageView itemIcon = new ImageView(activity);
	        itemIcon.setBackgroundResource(iconId);                                                       
	    	RelativeLayout.LayoutParams itemIconParams = new RelativeLayout.LayoutParams(layoutSizes.tileSize,layoutSizes.tileSize);                                                    
	    	itemIconParams.topMargin = ((dimens.tinyGap) + (dimens.thirdWidth)*lineCount);                                                        
	    	itemIconParams.leftMargin = ((dimens.ninthWidth)*startHorizontal); 
	    	itemIcon.setLayoutParams(itemIconParams);
	    	menuRow.addView(itemIcon);
		//---------------->Label name
        TextView itemLabel = new TextView(activity);
        itemLabel.setText(activity.getResources().getString(labelResId));
        itemLabel.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams itemLabelParams = new RelativeLayout.LayoutParams(layoutSizes.thirdWidth,layoutSizes.tileSize);                                                               
        itemLabelParams.topMargin = (dimens.tinyGap) + (dimens.thirdWidth)*lineCount + (dimens.buttonWidth);                                                        
        itemLabelParams.leftMargin = (dimens.thirdWidth)*(itemCount - 1);                                                        
        itemLabel.setLayoutParams(itemLabelParams);                                                         
        menuRow.addView(itemLabel);
		//------------------>onClick
        TextView itemClick = new TextView(activity);                                                              
        RelativeLayout.LayoutParams itemClickP = new RelativeLayout.LayoutParams(layoutSizes.thirdWidth,layoutSizes.thirdWidth);                                                               
    	itemClickP.topMargin = ((dimens.thirdWidth)*(lineCount));                                                        
    	itemClickP.leftMargin = (dimens.thirdWidth)*(itemCount - 1);
    	itemClick.setLayoutParams(itemClickP);
		///----------set on click
    	final String label = activity.getResources().getString(labelResId);
    	itemClick.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
				Log.i("subac",Integer.toString(PageTransition.currentPage)+" "+Integer.toString(tab)+" "+label);
			if(PageTransition.currentPage == tab){
				
				Intent menuIntent = new Intent(activity, menuitemClass);
				activity.startActivity(menuIntent);
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				
				if(tab == 1){
					if(label.equals(activity.getResources().getString(R.string.invoicelist_name))){
						InvoiceDetail.pointType = "beeInvoice";
					}else if(label.equals(activity.getResources().getString(R.string.historytitle_name))){
						TransactionHistoryScreen.pageTitle = "beeHistory";
					}
				}else if(tab == 2){
					if(label.equals(activity.getResources().getString(R.string.invoicelist_name))){
						InvoiceDetail.pointType = "honeyInvoice";
					}else if(label.equals(activity.getResources().getString(R.string.historytitle_name))){
						TransactionHistoryScreen.pageTitle = "honeyHistory";
					}
				}else if(tab == 3){
					if(label.equals(activity.getResources().getString(R.string.historytitle_name))){
						TransactionHistoryScreen.pageTitle = "hahaHistory";
					}
				}
			}				
	    	}
		}); 
	    	
	    	menuRow.addView(itemClick);
	    	startHorizontal = startHorizontal + 3;
	    	if(startHorizontal > 7){	    		
	    		lineCount = lineCount + 1;
	    		startHorizontal = 1;
	    		itemCount = 0;
	    	}
				}
				ImageView lineIdicator = new ImageView(activity);
				lineIdicator.setBackgroundResource(R.drawable.dropdown_icon);                                                       
		    	RelativeLayout.LayoutParams lineIdicatorP = new RelativeLayout.LayoutParams((layoutSizes.quarterHeight)/4,((layoutSizes.tileSize)/10)*8);                                                    
		    	lineIdicatorP.topMargin = -(layoutSizes.shortSide)/100;                                                        
		    	lineIdicatorP.leftMargin = ((layoutSizes.shortSide)/3)*2; 
		    	lineIdicator.setLayoutParams(lineIdicatorP);
		    	menuRow.addView(lineIdicator);
				
				menuRow.setAlpha(0);
				menuRow.setZ(3);
				parent.addView(menuRow);
				
				menuRow.measure(0, 0);      
			    int height = menuRow.getMeasuredHeight();
			    rowHeights[tab - 1] = height;
	}
	
}
