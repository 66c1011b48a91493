/*
 * Draws a circular dial and turns touches on it into an integer progress from 0 to maxProgress,
 * then into an action on release. The filled sector starts at startAngle (180) and tracks that
 * progress. onTouchEvent passes each touch point to moved, which turns it into an angle; setAngle
 * then derives progressPercent and progress from that angle, and the view redraws. On release, the
 * button mode held by globalClass chooses NormalMode (send learned data or update a display
 * button, then maybe confirm) or StudyMode (open the learning screen). SetGlobalClass must run
 * before the first draw or touch, because onDraw, onTouchEvent and both modes dereference
 * globalClass.
 */
package com.brinozo.selfdefinecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonDataBase;
import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotestudy.SetTempSignalActivity;

public class CircularSeekBar extends View { 
	
	GlobalClass globalClass;
	
	/**
	 * Starts SetTempSignalActivity from the current context held in globalClass state, passing
	 * Mode 1 with this view's mType and mName; only StudyMode calls it.
	 */
	void TempStudy()
	{
		Intent receiverAct = new Intent(globalClass.getState().getContextNow(),SetTempSignalActivity.class);
		receiverAct.putExtra("Mode",1);
		receiverAct.putExtra("Type",mType);
		receiverAct.putExtra("Name",mName);
		globalClass.getState().getContextNow().startActivity(receiverAct);
	}
	
	private Vibrator vibrator = null;
	private int mSubNum = 0;
	/**
	 * Key for looking up this control's learned data through getButtonData, also passed to the
	 * learning screen; SetType replaces the default.
	 */
	private int mType = 58;
	private Context mContext;
	private Context resContext;

    /**
     * Resolved through GlobalFunction.getString, it appears in the confirm dialog and becomes the
     * stored signal name; it is also passed raw to the learning screen.
     */
    String mName = "Temp";

    public void SetType(int mType) {
        this.mType = mType;
		
    }
    
    public String GetName() {
    	return mName;	
    }
	
	public void SetGlobalClass(GlobalClass gb){
		globalClass = gb;
	}

    public void SetName(String mName) {
        this.mName = mName;
    }
	
    private int angle = 0; 
    /**
     * Degrees where the sector and the first tick begin, in Android's clockwise-from-positive-x
     * convention, so 180 is the left side; setAngle measures touches relative to it.
     */
    private int startAngle = 180; 
    /**
     * Recomputed in onDraw as 2% of outerRadius, so any value set here or through setBarWidth only
     * lasts until the next draw.
     */
    private int barWidth = 3; 
    /**
     * Steps in one full turn: drawLines draws one tick per step, and setAngle maps 0 to 360
     * degrees onto 0 to this value.
     */
    private int maxProgress = 14;
    private int progress; 
    private int progressPercent; 
    /**
     * Widens the accepted touch band in moved: with 0.45, a point counts if its distance from the
     * centre lies between 0.55 times innerRadius and 1.45 times outerRadius.
     */
    private float adjustmentFactor = 0.45f; 
 
    private int width; 
    private int height; 
    private Bitmap progressMark; 
    private Bitmap progressMarkPressed; 
    private float outerRadius; 
    private float innerRadius;
    private float startPointX; 
    private float startPointY; 
    private float markPointX; 
    private float markPointY; 
    private float cx; 
    private float cy; 
    private float left; 
    private float top; 
    private float right; 
    private float bottom; 
    private float dx; 
    private float dy; 
    /**
     * Set by moved while a touch lies in the band; drawMarkerAtProgress uses it to choose the
     * pressed bitmap.
     */
    private boolean IS_PRESSED = false; 
    private boolean CALLED_FROM_ANGLE = false;
    
    /**
     * Built once on the first onDraw from the centre and innerRadius at that moment, then reused,
     * so later size changes keep the first gradient.
     */
    RadialGradient Rlg = null;
    private RectF rect = new RectF(); 
    /**
     * Starts as a listener whose callback does nothing, so a listener object exists before
     * setSeekBarChangeListener is called.
     */
    private OnSeekChangeListener mListener = new NoOpSeekChangeListener(this); 
    private Paint circleColor = new Paint();
    private Paint innerColor = new Paint();
    private Paint circleRing = new Paint();
    
    Paint linepaint = null;
    Paint linepaint2 = null;
    /**
     * A single Toast reused by every sToast call, so each new message replaces the view of the
     * previous one.
     */
    private Toast toast = null;
    
    /**
     * Each of the three constructors repeats the same paint and vibrator setup, so the view
     * behaves the same whether built in code or inflated with attributes and a style.
     */
    public CircularSeekBar(Context context) { 
        super(context); 
        
        int bcircleColor = 0xff33b5e5; 
        circleColor.setColor(bcircleColor); 
        circleRing.setColor(0xffaaaaaa); 
        
        
        circleColor.setAntiAlias(true); 
        innerColor.setAntiAlias(true); 
        circleRing.setAntiAlias(true);
         
        circleColor.setStrokeWidth(5); 
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        
        mContext=context;
		resContext = context;	
        vibrator = (Vibrator)mContext.getSystemService(mContext.VIBRATOR_SERVICE);		
    }     
 
    public CircularSeekBar(Context context, AttributeSet attrs) { 
        super(context, attrs); 
      
        int bcircleColor = 0xff33b5e5; 
        circleColor.setColor(bcircleColor); 
        circleRing.setColor(0xffaaaaaa); 
        
        circleColor.setAntiAlias(true); 
        innerColor.setAntiAlias(true); 
        circleRing.setAntiAlias(true);
         
        circleColor.setStrokeWidth(5); 
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);

        mContext=context;
		resContext = context;	
        vibrator = (Vibrator)mContext.getSystemService(mContext.VIBRATOR_SERVICE);		
    } 
     
    
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 

        int bcircleColor = 0xff33b5e5; 
        circleColor.setColor(bcircleColor); 
        circleRing.setColor(0xffaaaaaa); 
        
        circleColor.setAntiAlias(true); 
        innerColor.setAntiAlias(true); 
        circleRing.setAntiAlias(true);
         
        circleColor.setStrokeWidth(5); 
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);

        mContext=context;
		resContext = context;	
        vibrator = (Vibrator)mContext.getSystemService(mContext.VIBRATOR_SERVICE);		
    } 
    
    
     
    /**
     * Release handler for button mode 0. It stops with a tip when the room has no IR device, when
     * the slave state is 0, or when nothing is learned for mType.
     */
    void NormalMode()
    {	
    	if(globalClass.getState().getRoomNow().getIrdevice()==null)
    	{
    		GlobalFunction.addDeviceTips(globalClass,0);
    		return;
    	}	
    			
    	
    	if(globalClass.getState().getSlaveNow().getSlave_state()==0)
    	{
    		sToast(mContext.getString(RC.get(resContext,"R.string.notconnecttips")));
    		return;     		
    	}
        		
    	
		ButtonDataBase gBDB = null;
		gBDB = globalClass.getButtons().getmBd().getButtonData(mType, "");
		if(gBDB == null)
		{			
			sToast(mContext.getString(RC.get(resContext,"R.string.learntips1")));								
			return;
		}
		
		// Progress at or past the number of learned entries ends silently; with 5 entries,
		// progress 5 to 14 does nothing.
		if(getProgress() >= gBDB.getSubBvList().size())
		{
			return;
		}
		
		int i=0;
		// Looks for the entry whose id equals progress and that has data; if none matches, i ends
		// equal to the list size and the learn tip at the end is shown.
		for(i=0;i<gBDB.getSubBvList().size();i++)
		{
			if((gBDB.getSubBvList().get(i).id == getProgress())&&(gBDB.getSubBvList().get(i).data!=null))
			{
				break;	
			}	
		}
		
		
		if(i<gBDB.getSubBvList().size())
		{
			// If FindTempDisplay returns no layout button, the matched data is sent directly with
			// the stored frequency and signal type; otherwise progress goes to that button's view.
			ButtonLayoutBase gBLB = globalClass.getButtons().getmBl().FindTempDisplay();
			if(gBLB == null)
			{    		
		        globalClass.getDevices().SendRfData(gBDB.getSubBvList().get(i).data,globalClass.getButtons().getmBd().getmFreq(),globalClass.getButtons().getmBd().getmSignalType());
		        taskcallback();
				return;	
			}
			
			// The layout view is cast to vzButton4; when GetSwitch is false, only the tmptips
			// message is shown and SetTemperature is not called.
			vzButton4 gBB  = (vzButton4)gBLB.GetView();
			if(!gBB.GetSwitch())
			{
				sToast(mContext.getString(RC.get(resContext,"R.string.tmptips")));	
				return;
			}	
			gBB.SetTemperature(progress);
			taskcallback();			
			return;				
		}		
		
		sToast(mContext.getString(RC.get(resContext,"R.string.learntips1")));			
			
    }
    
    /**
     * Shows InMsg in a white 15sp TextView on the shared toast. Messages under 8 characters get
     * five spaces on each side, so "OK" becomes "     OK     ". An empty message cancels the
     * current toast instead of showing one.
     */
    private void sToast(String InMsg)
	 {

		 String mTips = InMsg;
		 
		 if(mTips.length()<8)
		 {
			 mTips = "     "+InMsg+"     ";
		 }		 
		 		 
	     if (toast == null) 
	     {
	         toast = new Toast(mContext);
	         TextView textView = new TextView(mContext);
	         textView.setTextColor(Color.WHITE); 
			 textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	         textView.setText(mTips);
	         textView.setBackgroundResource(RC.get(resContext,"R.drawable.colorstyle_toastbg"));
	         textView.setPadding(15,10,15,10);
	         toast.setView(textView);
	     } 
	     else 
	     {
	         TextView textView = new TextView(mContext);
	         textView.setTextColor(Color.WHITE); 
	         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	         textView.setText(mTips);
	         textView.setBackgroundResource(RC.get(resContext,"R.drawable.colorstyle_toastbg"));
	         textView.setGravity(Gravity.CENTER);
	         textView.setPadding(15,10,15,10);
	         toast.setView(textView);
	     }
	     
	     if(InMsg.equals(""))
	     {
	    	 toast.cancel();
	     }
	     else
	     {
	    	 toast.show();
	     }
	     
	     toast.setGravity(Gravity.TOP, 0, 0);   
	 }
        
    /**
     * Runs after a send or display update, but only acts when the action's enable state is 2,
     * asking the user to confirm the chosen signal.
     */
    private void taskcallback()
    {         		    	
     	if(globalClass.getButtons().getMaction().getIsEnableState()==2)	
     	{
     		String subfix="";
     		ButtonDataBase gBDB = globalClass.getButtons().getmBd().getButtonData(mType, "");
            // The bracketed suffix appears only when there are at least two entries; it uses
            // progress as a list index, so progress 2 takes the third entry's name.
            if(gBDB.getSubBvList().size()>1)
            {
                subfix = "["+GlobalFunction.getString(globalClass,gBDB.getSubBvList().get(getProgress()).name)+"]";
            }

     		String Dialog_content = mContext.getString(RC.get(resContext,"R.string.slecttips"))+"'"+GlobalFunction.getString(globalClass,mName)+subfix+"'";
     		// The anonymous listener can only capture a final local, and subfix is reassigned
     		// above, so its value is copied here.
     		final String suffix = subfix;
   		    
   		    new AlertDialog.Builder(mContext).setTitle(mContext.getString(RC.get(resContext,"R.string.tips"))).setMessage(Dialog_content)
   		    .setIcon(RC.get(resContext,"android.R.drawable.ic_dialog_info"))
   		    .setPositiveButton(mContext.getString(RC.get(resContext,"R.string.yes")), new DialogInterface.OnClickListener() {
   		     @Override
   		     public void onClick(DialogInterface dialog, int which) {
  		    	 // On yes, the action's signal receives the name plus suffix, a detail string of
  		    	 // room name, a dash, controller name and slave id, and the slave's id. The
  		    	 // action's activity then returns RESULT_OK and finishes.
  		    	 globalClass.getButtons().getMaction().getSignal().setSignal_name(GlobalFunction.getString(globalClass,mName)+suffix);
   		    	 
   		    	 String FullPath = globalClass.getState().getRoomNow().getRoom_name()+"-";
   		    	 FullPath = FullPath + globalClass.getState().getControllerNow().getCname();
   		    	 FullPath = FullPath + new String(globalClass.getState().getSlaveNow().getSlave_id());
   		    	 globalClass.getButtons().getMaction().getSignal().setSignal_detail(FullPath);
   		    	 globalClass.getButtons().getMaction().getSignal().setSlave_id(globalClass.getState().getSlaveNow().getId());
   		    	 // The action's context is cast to Activity so it can set the result and close; a
   		    	 // context of another type would throw here.
   		    	 Activity maction = (Activity)globalClass.getButtons().getMaction().getContext();
   		        maction.setResult(Activity.RESULT_OK);
 		    	maction.finish();
    		     }})
   		    
   		  .setNegativeButton(mContext.getString(RC.get(resContext,"R.string.no")), new DialogInterface.OnClickListener() {
   		   @Override
   		   public void onClick(DialogInterface dialog, int which) {		
   			   	
   		   }
   		  }).show();  
     	}
    }
    
    
    /**
     * Release handler for button mode 1, running the same IR device and connection checks as
     * NormalMode. When the vibrate setting is on, it vibrates 20 ms after the not-connected tip
     * and after opening the learning screen, but not on the missing-device path.
     */
    void StudyMode()
    {	
    		if(globalClass.getState().getRoomNow().getIrdevice()==null)
        	{
        		GlobalFunction.addDeviceTips(globalClass,0);
        		return;
        	}
        			
        	
        	if(globalClass.getState().getSlaveNow().getSlave_state()==0)
        	{
        		sToast(mContext.getString(RC.get(resContext,"R.string.notconnecttips")));
        		if(globalClass.getSettings().isVibrateFlag())
        		{	
        			vibrator.vibrate(20);
        		}        			
        		return;     		
        	}

			TempStudy();   
			if(globalClass.getSettings().isVibrateFlag())
			{	
				vibrator.vibrate(20);
			}        			
			return;		
    }
    
    

	/**
	 * Draws maxProgress evenly spaced ticks between 0.93 and 1.0 of innerRadius, going clockwise
	 * from startAngle, plus the labels i+16 at steps 0, 2, 4, 6, 8, 10 and 12.
	 */
	private void drawLines(Canvas canvas) 
	{ 
		
		// A null canvas is replaced by an unattached one so the draw calls below do not throw.
		if(canvas == null)
		{
			canvas = new Canvas();					
		}		
		
		if(linepaint == null)
		{
			linepaint = new Paint();					
		}	
		
		linepaint.setColor(0xff00b5e5);
		linepaint.setAntiAlias(true);
		// Text size scales with width in integer arithmetic: at width 450 the sizes are 25 and 22,
		// and at width 300, 25*300/450 gives 16.
		linepaint.setTextSize(25*width/450);
		
		if(linepaint2 == null)
		{
			linepaint2 = new Paint();					
		}	
		
		linepaint2.setColor(0xff00b5e5);
		linepaint2.setAntiAlias(true);
		linepaint2.setTextSize(22*width/450);
		
		for (int i = 0; i < maxProgress; i++) 
		{	
				
			// Tick angle in radians: with maxProgress 14 each step is 2π/14, about 25.7°, so i=0
			// sits at 180° and i=7 at 360°.
			double seta = (0.0+i*2*Math.PI/maxProgress+startAngle*Math.PI/180.0);  
			
			float px1 = 0;
			float py1 = 0;
			float px2 = 0;
			float py2 = 0;
			
			if(i%5==0)
			{
				px1 = (float)(cx + innerRadius*0.93f*Math.cos(seta));  
				py1 = (float)(cy + 0.93f*innerRadius*Math.sin(seta));  
				px2 = (float)(cx + 1.0f*innerRadius*Math.cos(seta));  
				py2 = (float)(cy + 1.0f*innerRadius*Math.sin(seta));  
			}
			else
			{
				px1 = (float)(cx + innerRadius*0.93f*Math.cos(seta));  
				py1 = (float)(cy + 0.93f*innerRadius*Math.sin(seta));  
				px2 = (float)(cx + 1.0f*innerRadius*Math.cos(seta));  
				py2 = (float)(cy + 1.0f*innerRadius*Math.sin(seta));  
			}
			
			
			linepaint2.setStrokeWidth(2);			
			canvas.drawLine(px1, py1, px2, py2, linepaint2);
			
			// Labels are anchored at 0.88 of innerRadius, inside the ticks; each case then scales
			// px3 and py3 by its own factor, so i=0 draws "16" at 0.9·px3, 1.03·py3.
			float px3 = (float)(cx + innerRadius*0.88*Math.cos(seta));  
			float py3 = (float)(cy + innerRadius*0.88*Math.sin(seta)); 
			
			if(i==0)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.9f, py3*1.03f, linepaint);
			
			if(i==2)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.9f, py3*1.3f, linepaint);
			
			if(i==4)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.93f, py3*1.4f, linepaint);
			
			if(i==6)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.93f, py3*1.05f, linepaint);
			
			if(i==8)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.93f, py3*1.03f, linepaint);
				
			if(i==10)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.92f, py3*1.0f, linepaint);
			
			if(i==12)
				canvas.drawText(new StringBuilder(String.valueOf(i+16)).toString(), px3*0.9f, py3*1.0f, linepaint);
		}
	}
    
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
    } 
 
    @Override 
    protected void onDraw(Canvas canvas) { 
        width = getWidth(); 
        height = getHeight(); 
        int min = width > height ? height : width; 
        cx = width / 2; 
        cy = height / 2;
        outerRadius = (float)(min / 2.1); 
        barWidth = (int) (outerRadius*0.02);  
        innerRadius = outerRadius - barWidth; 
         
        left = cx - outerRadius; 
        right = cx + outerRadius; 
        top = cy - outerRadius;
        bottom = cy + outerRadius; 
         
        startPointX = cx; 
        startPointY = cy - outerRadius; 
 
        markPointX = startPointX; 
        markPointY = startPointY; 

        rect.set(left, top, right, bottom); 
        // Integer steps truncate: progress 5 of 14 gives 500/14 = 35, then 35*360/100 = 126
        // degrees instead of about 128.6.
        int sweepAngle = (progress * 100 / maxProgress) * 360 / 100; 
   
        // The marker sits at the end of the sector, on the circle of radius innerRadius plus half
        // of barWidth (integer halved).
        markPointX = (float)(cx + (innerRadius + barWidth/2) * Math.cos((startAngle+sweepAngle) * Math.PI / 180)); 
        markPointY = (float)(cy + (innerRadius + barWidth/2) * Math.sin((startAngle+sweepAngle) * Math.PI / 180));
        
        // The floor of 10 applies to the gradient, inner disc and ticks; the marker position above
        // already used the unfloored radius.
        if(innerRadius<10)
        	innerRadius = 10;
                
        if(Rlg == null)
        {
        	Rlg = new RadialGradient(cx,cy, innerRadius*6,  globalClass.getResources().getColor(RC.get(resContext,"R.color.lightwhite1")),globalClass.getResources().getColor(RC.get(resContext,"R.color.lightwhite1")),
        			Shader.TileMode.MIRROR);
        }
        
        innerColor.setShader(Rlg);
        innerColor.setStrokeWidth(1);

        // Drawing order matters: ring, then the sector, then the inner disc covering the centre so
        // the sector shows only as a band, then the marker on top.
        canvas.drawCircle(cx, cy, outerRadius, circleRing);    //外圆 
        canvas.drawArc(rect, startAngle, sweepAngle, true, circleColor); 
 
        canvas.drawCircle(cx, cy, innerRadius, innerColor);     //中心圆 
         
        canvas.drawCircle(markPointX, markPointY, 2*barWidth, circleColor);       //小圆点        
      
        drawLines(canvas);
        Log.d("vz","onDraw");
        super.onDraw(canvas); 
    } 
 
    /**
     * Draws progressMarkPressed while IS_PRESSED is set, otherwise progressMark, at dx, dy; both
     * bitmaps must be set before calling.
     */
    public void drawMarkerAtProgress(Canvas canvas) { 
        if (IS_PRESSED) { 
            canvas.drawBitmap(progressMarkPressed, dx, dy, null); 
        } else { 
            canvas.drawBitmap(progressMark, dx, dy, null); 
        } 
    } 
    
     
    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        float x = event.getX(); 
        float y = event.getY(); 
        
        switch (event.getAction()) { 
            case MotionEvent.ACTION_DOWN: 
                moved(x, y, false); 
                break; 
            case MotionEvent.ACTION_MOVE: 
                moved(x, y, false); 
                break; 
            default: 
                moved(x, y, true);
                if(globalClass.getButtons().getButtonMode() == 0)
                {
                		NormalMode();
                }
                else if(globalClass.getButtons().getButtonMode() == 1)
                {
                	StudyMode();                		
                }                	
                break; 
        }
        
		return globalClass.getButtons().isEditEnable() ? false : true;
    } 
 
    private void moved(float x, float y, boolean up) { 
        // Distance from the centre decides whether the touch lies in the accepted band; outside
        // it, or on release, only the pressed state is cleared.
        float distance = (float) Math.sqrt(Math.pow((x - cx), 2) + Math 
                .pow((y - cy), 2)); 
        if (distance < (outerRadius * (adjustmentFactor + 1)) 
                && distance > (innerRadius * (1 - adjustmentFactor)) && !up) { 
            IS_PRESSED = true; 
            markPointX = x; 
            markPointY = y; 
            // atan2 gives -180 to 180 degrees, and adding 360 modulo 360 maps that to 0 up to 360.
            // A touch straight above the centre gives -90, which becomes 270.
            float angleFromXY = (float) Math 
                    .toDegrees(Math.atan2((y - cy), (x - cx))); 
            angleFromXY = (float) ((angleFromXY + 360.0) % (360.0)); 
            angleFromXY = Math.round(angleFromXY < 0 ? angleFromXY + 360 : angleFromXY); 
            setAngle((int) angleFromXY); 
            invalidate(); 
        } else { 
            IS_PRESSED = false; 
            invalidate(); 
        } 
    } 
 
    public int getMaxProgress() { 
        return maxProgress; 
    } 
 
    public void setMaxProgress(int maxProgress) { 
        this.maxProgress = maxProgress; 
    } 
 
    public int getProgress() { 
        return progress; 
    } 
 
    /**
     * Stores the value only when it changes and then clears CALLED_FROM_ANGLE; the flag that
     * setAngle raises therefore survives only when progress stays the same.
     */
    public void setProgress(int progress) { 
        if (this.progress != progress) { 
            this.progress = progress; 
            CALLED_FROM_ANGLE = false;
        } 
    } 
 
    public OnSeekChangeListener getSeekBarChangeListener() { 
        return mListener; 
    } 
 
    public void setSeekBarChangeListener(OnSeekChangeListener l) { 
        mListener = l; 
    } 
 
    public int getBarWidth() { 
        return barWidth; 
    } 
 
    /**
     * onDraw overwrites this with 2% of outerRadius on the next draw.
     */
    public void setBarWidth(int barWidth) { 
        this.barWidth = barWidth; 
    } 
 
    public void setProgressColor(int color) { 
        circleColor.setColor(color); 
    } 
    
    /**
     * innerColor also receives the Rlg shader in onDraw, which is drawn in place of this colour.
     */
    public void setBackGroundColor(int color) {
        innerColor.setColor(color);
    }
    
    public void setRingBackgroundColor(int color) { 
        circleRing.setColor(color); 
    } 
 
    public float getAdjustmentFactor() { 
        return adjustmentFactor; 
    } 
 
    public void setAdjustmentFactor(float adjustmentFactor) { 
        this.adjustmentFactor = adjustmentFactor; 
    } 
 
    public int getAngle() { 
        return angle; 
    } 
 	     
    /**
     * Converts an absolute angle into an offset from startAngle wrapped into 0 to 360, then
     * derives percent and progress. For 270: offset 90, f 25, p = 14·25/100 = 3.5, and Math.round
     * makes progress 4.
     */
    public void setAngle(int angle) { 
        this.angle = angle - startAngle; 
        if (this.angle < 0) { 
            this.angle += 360; 
        } 
        if (this.angle > 360) { 
            this.angle -= 360; 
        } 
        float f = (this.angle) * 100.0f / 360.0f; 
        float p = getMaxProgress() * f / 100.0f;
        setProgressPercent((int) Math.round(f)); 
 
        this.CALLED_FROM_ANGLE = true;      
        setProgress((int) Math.round(p));        
        
    } 
 
    public int getProgressPercent() { 
        return progressPercent; 
    } 
 
    public void setProgressPercent(int progressPercent) { 
        this.progressPercent = progressPercent; 
    } 
 
   /**
    * Returns the left edge that centres the wider of the two marker bitmaps on markPointX; both
    * bitmaps must be set.
    */
   public float getXFromAngle() { 
        int mw = progressMark.getWidth(); 
        int mpw = progressMarkPressed.getWidth(); 
        int max = mw <= mpw ? mpw : mw; 
        return markPointX - (max / 2); 
    } 
 
    /**
     * Returns the top edge that centres the taller of the two marker bitmaps on markPointY.
     */
    public float getYFromAngle() { 
        int mh = progressMark.getHeight(); 
        int mph = progressMarkPressed.getHeight(); 
        int max = mh <= mph ? mph : mh; 
        return markPointY - (max / 2); 
    } 

	/**
	 * The listener interface for receiving progress changes of a
	 * CircularSeekBar. An instance is registered with
	 * setSeekBarChangeListener.
	 */
	public interface OnSeekChangeListener { 
		
		/**
		 * On progress change.
		 * 
		 * @param seekBar
		 *            the seek bar
		 * @param newProgress
		 *            the new progress
		 */
		void onProgressChange(CircularSeekBar seekBar, int newProgress); 
	}

}
