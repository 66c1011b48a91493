/*
 * Records one IR signal for each temperature step on a background thread and reports progress to
 * the activity through myHandler. Each step sends a record command, then polls until the device
 * reports complete data. The step is retaken if the wait times out or the frame differs from the
 * first step's. FailDialogShow decides whether a failure ends the run. After 15 good steps the
 * captured data is handed to SetTempIRData.
 */
package com.brinozo.remotestudy;

import android.os.Message;

import com.dalronex.tools.RC;

class StudyTempThread extends Thread {
	final StudyActivity activity;

    StudyTempThread(StudyActivity studyActivity) {
    	activity = studyActivity;
    }

    public void run() {
      // i is the step index, shown as i+16 degrees. So i=0 is 16°C and i=14 is 30°C.
      for (int i = 0;; i++){
        // On success it posts the tip text, stores the data, and then posts what=20, the same code
        // the failure paths send.
        if (i >= 15){
          Message successMessage = new Message();
          successMessage.obj = activity.getString(RC.get(activity.ct, "R.string.studysuccesstips"));
          successMessage.what = 1;
          successMessage.arg1 = -1;
          activity.myHandler.sendMessage(successMessage);
          activity.SetTempIRData();
          Message finishMessage = new Message();
          finishMessage.what = 20;
          activity.myHandler.sendMessage(finishMessage);
          return;
        }
        //sleep
        try {
        	Thread.sleep(200L);
  	  	} catch (Exception e) {
  	  	}
  		// The store step below runs only if this flag is still 0 when the wait ends. If other code
  		// sets it meanwhile, the capture is not stored.
  		activity.StudyContinueFlag = 0;
        activity.gC.getDevices().SetRecordDataFlag(false);
        // Signal type and frequency come from the current button data, so every step records with
        // the same settings.
        activity.gC.getDevices().SendRecCmd(activity.gC.getButtons().getmBd().getmSignalType(),activity.gC.getButtons().getmBd().getmFreq());        
        int j = 0;
        try{
	        Thread.sleep(200L);
	        j = 0;
        }catch (Exception e) {
        }
        // wait for the recorded data, giving up after 41 polls
        while (!activity.gC.getDevices().GetRecordData().complete) {
	            Message tipMessage = new Message();
	            String ss = activity.getString(RC.get(activity.ct, "R.string.wifistudyadjusttips"));
	            ss += "\n                   (";
	            ss += (i+16);          
	            ss += "°C)";
	            tipMessage.obj = ss;
	            tipMessage.what = 1;
	            tipMessage.arg1 = -1;
	            activity.myHandler.sendMessage(tipMessage);
	        	//sleep
	        	try {
	        		Thread.sleep(200L);
	  	  		} catch (Exception e) {
	  	  			e.printStackTrace();
	  	  		}
            	j++;
            	if(j <= 40){
            		continue;
            	}
          		// Decrementing i offsets the loop's i++, so the same temperature is attempted
          		// again. The empty message clears the tip text.
          		i--;
          		Message clearMessage = new Message();
          		clearMessage.obj = "";
          		clearMessage.what = 1;
          		clearMessage.arg1 = -1;
          		activity.myHandler.sendMessage(clearMessage);
          		
          		// A return value of 1 ends the run. Any other value breaks out of the wait and
          		// carries on.
          		if(activity.FailDialogShow() == 1){
	          		Message failMessage = new Message();
	          		failMessage.what = 20;
	          		activity.myHandler.sendMessage(failMessage);
	          		return;
	          	}
          		break;
        }
          if (activity.StudyContinueFlag == 0){
            // clone gives the slot its own array, separate from the device's record buffer.
            activity.RfStudyData[(i + 0)] = activity.gC.getDevices().GetRecordData().payload.clone();
            byte[] byte2 = activity.aid.extractFrame(activity.RfStudyData[(i + 0)]);
            // Every step is checked against step 0's frame. At i=0 it compares with itself, so it
            // always passes.
            byte[] byte1 = activity.aid.extractFrame(activity.RfStudyData[0]);
            if ((byte1 != null) && (byte2 != null)){	
              // Frames that differ in length or encodedSize are reported as bad codes in the form
              // current/first, for example "Total:120/118".
              if ((byte2.length != byte1.length) || (activity.aid.encodedSize(byte2) != activity.aid.encodedSize(byte1))) {
                String str = "\nbad codes\nTotal:" + byte2.length + "/" + byte1.length + " " + "Code:" + activity.aid.encodedSize(byte2) + "/" + activity.aid.encodedSize(byte1);
                Message badCodesMessage = new Message();
                badCodesMessage.obj = str;
                badCodesMessage.what = 1;
                badCodesMessage.arg1 = -1;
                activity.myHandler.sendMessage(badCodesMessage);
               
                if(activity.FailDialogShow() == 1){
	        		Message failMessage = new Message();
	        		failMessage.what = 20;
	        		failMessage.obj = str;
	        		activity.myHandler.sendMessage(failMessage);
	        		return;
                }else{
                	// Retakes this step after the loop's i++.
                	i--;
                }
              }
            }
          }
      }
    }
  }
