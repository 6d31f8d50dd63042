package app.bee.yours.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.LoginHelper;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.SlideAnimator;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p4_change_Language;
import app.bee.yours.v2_p4_inbox;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HomeScreen{
	
	static RelativeLayout root;  
        public static ScreenSizes layoutSizes; 
        static Activity activity;
        static ScreenMargins dimens;
        static DrawableIds drawableIds;
        static SessionPrefs session;
        static ScrollView scrollView;
        static String dateText;
        static String label;
        static String pageTitle;
       
        
        static TextView unreadBadge;
        public static ImageView sideMenuTab;
        
        public static void setUnreadVisible(int count){
		//visible
        	if(count > 0){
        		unreadBadge.setVisibility(View.VISIBLE);
        	}else{
        		unreadBadge.setVisibility(View.INVISIBLE);
        	}
		
	}
	
       
        
    private static void addAdvertisement( Activity activity,ScrollView scrollView,RelativeLayout parent){
		
		//--------------------------> advertisement
    	final ScrollView advertisement = new ScrollView(activity);
    	if(ApiLevelStore.apiLevel > 22){
    		advertisement.setBackground(activity.getResources().getDrawable(drawableIds.adBackground,null));
        }
        
        RelativeLayout.LayoutParams advP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,((layoutSizes.longSide) - ((layoutSizes.tinyHeight) + (layoutSizes.longSide)/20 )));                                                         
        advP.topMargin = (layoutSizes.tinyHeight) + (layoutSizes.longSide)/20;                                                        
        advertisement.setLayoutParams(advP);
        
       
       		
       		RelativeLayout adHolder = new RelativeLayout(activity);
       		
       		RelativeLayout.LayoutParams holderP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);                                                     
       		adHolder.setLayoutParams(holderP);
        if(ApiLevelStore.apiLevel < 23){
        	adHolder.setBackground(activity.getResources().getDrawable(drawableIds.adBackground));
        }
            
       			RelativeLayout adFrame = new RelativeLayout(activity);
       			adFrame.setId(R.id.advertisement);
       			RelativeLayout.LayoutParams adFrameP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);                                                                                   
       			adFrameP.topMargin = (0);                                                        
       			adFrame.setLayoutParams(adFrameP);
       			
       				TextView ad_title = new TextView(activity);
       				ad_title.setText(activity.getResources().getString(R.string.advertisement));
       				RelativeLayout.LayoutParams ad_titleP = new RelativeLayout.LayoutParams(layoutSizes.thirdWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);                                                               
       				ad_titleP.topMargin = (layoutSizes.quarterHeight)/10;                                                        
       				ad_titleP.leftMargin = (layoutSizes.shortSide)/50;
       				ad_title.setLayoutParams(ad_titleP);
       			adFrame.addView(ad_title);
       			
       		adHolder.addView(adFrame);
            advertisement.addView(adHolder);
            
        parent.addView(advertisement);   
         
        
        imageLinks = ListUtils.splitUrls(LoginHelper.adUrls);
        loadedCount = 0;
		if(imageLinks.length > 0){
			for(int i = 0;i < imageLinks.length;i++){
				final ImageView img = new ImageView(activity);
				img.setId(imageViewIds[i]);
            		
            		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((layoutSizes.shortSide)/50*48, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		imageParams.topMargin = layoutSizes.quarterHeight/4*i ;                                                         
					imageParams.leftMargin = (layoutSizes.shortSide)/50;
            	    img.setLayoutParams(imageParams);	             
					adFrame.addView(img);  
					String imglnk = imageLinks[i];
					Log.i("ImageLink", imglnk);
					Picasso.get().load(imglnk)
				      		.placeholder(activity.getResources().getDrawable(R.drawable.beeyours_logo))
				      		.error(activity.getResources().getDrawable(R.drawable.header_logo_shadow))
				      		.into(img,new Callback(){
				      			
				      			@Override
				      			public void onSuccess() {
				      				loadedCount = loadedCount + 1;
				      				if(loadedCount == imageLinks.length){ 	                   
			                        	layoutPhotos(loadedCount);
			                			Log.i("finished1?", "already processed "+Integer.toString(loadedCount));
			              			}else{
			              				Log.i("finished1?", "already processed "+Integer.toString(loadedCount));
			              			}
					           	} 		      		
				      			@Override
				      			public void onError(Exception e) {	
				      				loadedCount = loadedCount + 1;
				      				if(loadedCount == imageLinks.length){	                   
			                        	layoutPhotos(loadedCount);
			                			Log.i("finished2?", "already processed "+Integer.toString(loadedCount));
			              			}else{
			              				Log.i("finished2?", "already processed "+Integer.toString(loadedCount));
			              			} 
				      			  		         	
				      			}
				      		});
				}				
			}
	}
	static int loadedCount;
	static int photoOffset = 0;
	static String[] imageLinks;
	static int[] imageViewIds;
	private static void layoutPhotos(final int count){
		new Thread() {
    		@Override
    		public void run() {
					try{
						Thread.sleep(500);
					    activity.runOnUiThread(new Runnable() {
					   	@Override
					   		public void run() {
					   			//finished loading every thing, redo job;
        	    		
					   			if(imageLinks.length > 0){
				            	
					   				int offset = 0;
					   				for (int j = 0;j < count;j++) {
					   					final ImageView adImage = (ImageView) activity.findViewById(imageViewIds[j]);
					   					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((layoutSizes.shortSide)/50*48, RelativeLayout.LayoutParams.WRAP_CONTENT); 
					   					imageParams.topMargin = layoutSizes.quarterHeight/5*j + offset; 
					   					imageParams.leftMargin = (layoutSizes.shortSide)/50;
					   					adImage.setLayoutParams(imageParams);  		
              	    
					   					int h = adImage.getMeasuredHeight();
					   					offset = offset + h;
					   					Log.i("photoHeight","here is height "+Integer.toString(h));
					   				}              	    
						           
					   			}
				                
					    	}
					    });
					 }catch(InterruptedException e){
						 
					 }
	    	    	        
					}
	    	   }.start();
			 
	}

	public static void buildHome(Activity activity_in){
		System.gc();
		imageViewIds = new int[5];
        imageViewIds[0] = R.id.img1;
        imageViewIds[1] = R.id.img2;
        imageViewIds[2] = R.id.img3;
        imageViewIds[3] = R.id.img4;
        imageViewIds[4] = R.id.img5;
		activity_in.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = activity_in;
        
        session = new SessionPrefs(activity);
        
        ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT,activity);
        //get screen size
                
        ScreenSizes.activity = activity;
        layoutSizes = new ScreenSizes();
        ScreenMargins.activity = activity;
        dimens = new ScreenMargins();
        drawableIds = new DrawableIds();
               
        root = new RelativeLayout(activity);
        
        RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
	    ApiLevelStore.loadApiLevel(activity);
	    if(ApiLevelStore.apiLevel > 22){
	    	root.setBackgroundColor(activity.getResources().getColor(R.color.q6,null));
	    }else{
	    	root.setBackgroundColor(activity.getResources().getColor(R.color.q6));
	    }
       
        session = new SessionPrefs(activity);
        String[] loginFields = session.getLoginFields();
        
       //----------------------BEEYOURS logo ---------------
       final ImageView beeyours_logo = new ImageView(activity);
       beeyours_logo.setBackgroundResource(drawableIds.logo);
       RelativeLayout.LayoutParams beeyours_logo_P = new RelativeLayout.LayoutParams(layoutSizes.panelWidth,(layoutSizes.panelHeight));
       beeyours_logo_P.topMargin = (dimens.unit);
       beeyours_logo_P.leftMargin = ((layoutSizes.shortSide)/2) - (layoutSizes.panelWidth)/2; 
       beeyours_logo.setLayoutParams(beeyours_logo_P); 
       
       //--------------------->logout
       final ImageView logout = new ImageView(activity);
       logout.setBackgroundResource(drawableIds.logout);
       RelativeLayout.LayoutParams logoutP = new RelativeLayout.LayoutParams(layoutSizes.slimGap,layoutSizes.slimGap);
       logoutP.topMargin = ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2;
       logoutP.leftMargin = (layoutSizes.shortSide) + ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2 - layoutSizes.tinyHeight;
       logout.setLayoutParams(logoutP); 
       
       logout.setOnClickListener(new View.OnClickListener(){  
       		@Override  
       		public void onClick(View v) {
       			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
       			alert.setMessage(R.string.logoutfinal_name);
       			alert.setPositiveButton(R.string.yes_name, new DialogInterface.OnClickListener() {
       					public void onClick(DialogInterface dialog, int whichButton) {
       						activity.finish();
       		            	SessionPrefs.clearSessionKeepTac();
       					}
       				});
       			alert.setNegativeButton(R.string.no_name, new DialogInterface.OnClickListener() {
       					public void onClick(DialogInterface dialog, int whichButton) {
       						dialog.dismiss();
       					}
       			});
       			alert.create().show();
       		}
       });
       
       //-------------------------> refresh
       final ImageView refresh = new ImageView(activity);
       refresh.setBackgroundResource(drawableIds.refresh);
       RelativeLayout.LayoutParams refreshP = new RelativeLayout.LayoutParams(layoutSizes.slimGap,layoutSizes.slimGap);
       refreshP.topMargin = ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2;
       refreshP.leftMargin = (layoutSizes.shortSide)/20;
       refresh.setLayoutParams(refreshP);
       /*----------------------------------------unused function used for testing auto layout----------------------------------*/
       refresh.setOnClickListener(new View.OnClickListener(){
       		@Override  
       		public void onClick(View v) {
       			for (int j = 0;j < imageLinks.length;j++) {
       				
       					final ImageView adImage = (ImageView) activity.findViewById(imageViewIds[j]);
       					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((layoutSizes.shortSide)/50*48, RelativeLayout.LayoutParams.WRAP_CONTENT); 
       					imageParams.topMargin = layoutSizes.quarterHeight/4*j + photoOffset; 
       					imageParams.leftMargin = (layoutSizes.shortSide)/50;
       					adImage.setLayoutParams(imageParams);  
       					
      	                int h = adImage.getMeasuredHeight();
      	                
      	                photoOffset = photoOffset + h;
      	                Log.i("photoHeight","here is height "+Integer.toString(h));
       			}
       		}
       });
       
       //---------------------------------> inbox
       
       final ImageView inbox = new ImageView(activity);
       inbox.setBackgroundResource(drawableIds.inbox);
       RelativeLayout.LayoutParams inboxP = new RelativeLayout.LayoutParams(layoutSizes.slimGap,layoutSizes.slimGap);
       inboxP.topMargin = ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2;
       inboxP.leftMargin = (layoutSizes.shortSide) + ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2 - ((layoutSizes.slimGap)/5*15) - layoutSizes.slimGap;
       inbox.setLayoutParams(inboxP);
       
       inbox.setOnClickListener(new View.OnClickListener(){
		@Override public void onClick(View v) {
			Intent msgIntent = new Intent(activity, v2_p4_inbox.class);
    		activity.startActivity(msgIntent);
    		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    		
	    	}
		});
       
     //---------------------------------> message count
       
       unreadBadge = new TextView(activity);
       unreadBadge.setBackgroundResource(R.drawable.unread);
       unreadBadge.setTextSize(layoutSizes.dividerThin/5);
       unreadBadge.setTextColor(activity.getResources().getColor(R.color.white));
       RelativeLayout.LayoutParams unreadP = new RelativeLayout.LayoutParams(((layoutSizes.slimGap)/4),((layoutSizes.slimGap)/4));
       unreadP.topMargin = (((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2);
       unreadP.leftMargin = (layoutSizes.shortSide) + ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2 - ((layoutSizes.slimGap)/5*19) - layoutSizes.slimGap;
       unreadBadge.setText(LoginScreen.infoList.get(0).get("unread"));
       unreadBadge.setGravity(Gravity.CENTER);
       unreadBadge.setLayoutParams(unreadP); 
       
       unreadBadge.setOnClickListener(new View.OnClickListener(){
		@Override public void onClick(View v) {
			Intent msgIntent = new Intent(activity, v2_p4_inbox.class);
    		activity.startActivity(msgIntent);
    		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    		
	    	}
		});
       
       
       LoginScreen.unreadCount = Integer.parseInt(LoginScreen.infoList.get(0).get("unread"));
   	   setUnreadVisible(LoginScreen.unreadCount);
       
       
       TextView changeLanguage = new TextView(activity);
       changeLanguage.setTextColor(activity.getResources().getColor(R.color.white));
       changeLanguage.setText(R.string.change_language);
       RelativeLayout.LayoutParams changeLanguageP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,layoutSizes.slimGap);
       changeLanguageP.topMargin = ((layoutSizes.tinyHeight) - layoutSizes.slimGap)/2;
       changeLanguageP.leftMargin = (layoutSizes.shortSide)/20;
       changeLanguage.setLayoutParams(changeLanguageP);
       changeLanguage.setOnClickListener(new View.OnClickListener(){
  			@Override public void onClick(View v) {
  				Intent languageIntent = new Intent(activity, v2_p4_change_Language.class);
		    		activity.startActivity(languageIntent);
		    		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		    		}
  		});
       
       int welcomeBackHeight = (layoutSizes.longSide)/20;
       //----------------------------->welcomeBack
       TextView welcomeBack = new TextView(activity);
       welcomeBack.setTextSize(layoutSizes.dividerHeight);
       welcomeBack.setGravity(Gravity.CENTER);
       welcomeBack.setTextColor(activity.getResources().getColor(R.color.white));
       welcomeBack.setText(activity.getResources().getString(R.string.welcomeBack)+"  "+loginFields[4]+loginFields[0]);
       
        RelativeLayout.LayoutParams welcomeBackP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, welcomeBackHeight);                                                     
        welcomeBackP.topMargin = (layoutSizes.tinyHeight);                                                        
        welcomeBack.setLayoutParams(welcomeBackP);
       
       addAdvertisement(activity,scrollView,root);   
        
        MenuBuilder.show(activity, root,loginFields[3] );
        
        //--------------------------side menu tab ------------------------------
        RelativeLayout.LayoutParams sideMenuTabParams = new RelativeLayout.LayoutParams((layoutSizes.shortSide)/10,(layoutSizes.shortSide)/8);                                                         
        sideMenuTabParams.topMargin = (layoutSizes.longSide) - (layoutSizes.longSide)/8;   
        sideMenuTabParams.leftMargin = (layoutSizes.shortSide) - (layoutSizes.shortSide)/10;   
                
        sideMenuTab = new ImageView(activity);
        if(ApiLevelStore.apiLevel > 22){
        	sideMenuTab.setBackground(activity.getResources().getDrawable(R.drawable.sidemenutab,null));
        }else{
        	sideMenuTab.setBackground(activity.getResources().getDrawable(R.drawable.sidemenutab));
        }
        
        sideMenuTab.setLayoutParams(sideMenuTabParams);
        sideMenuTab.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
			if(SlideAnimator.animating == 1){          
				SlideAnimator.playTransition(activity);
			}
	    	}
		}); 
        
        SlideAnimator.setup(activity, loginFields[3]);
        sideMenuTab.setZ(5);

        root.addView(beeyours_logo);
        root.addView(logout);
        root.addView(inbox);
        root.addView(unreadBadge);
        root.addView(sideMenuTab);
        root.addView(changeLanguage);
        root.addView(welcomeBack);
        
        activity.setContentView(root, screenParams);
	}		
}
