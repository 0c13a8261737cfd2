/*
 * Shows a dialog with one button that records audio while held. Pressing it starts the
 * AudioRecordFunc singleton and a once-a-second timer that writes the elapsed time to the dialog
 * title. Releasing it stops recording, reads the WAV file, encodes it as a data URL and passes it
 * to onFinish, an empty hook for subclasses.
 */
package pririnex.supermind.manager.libs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pririnex.graphics.FontDrawable;
import com.pririnex.graphics.FontIconDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import pririnex.supermind.manager.audio.AudioFileFunc;
import pririnex.supermind.manager.audio.AudioRecordFunc;
import pririnex.supermind.manager.library.R;
import pririnex.utils.DataURLUtils;

public class RecordPanel extends DialogFragment {

	ImageView actionView;
	/**
	 * Elapsed milliseconds, advanced by 1000 on each timer tick.
	 */
	int time = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle("00:00");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_panel_view, null);
		actionView = (ImageView) view.findViewById(R.id.action_button);
		FontDrawable camIcon = new FontIconDrawable("icon://MATERIAL_DESIGNI_ICONS.icon/uea3d/64DP");
		actionView.setImageDrawable(camIcon);
		actionView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN is needed for the view to receive the matching
				// ACTION_UP.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					onRecrodStart();
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					onRecrodEnd();
					return false;
				}
				return false;
			}
		});
		return view;
	}

	protected void onRecrodEnd() {
		 Toast.makeText(getActivity(), "end", Toast.LENGTH_LONG).show();
		 AudioRecordFunc recorder = AudioRecordFunc.getInstance();
		 // Recording must be stopped before the WAV file is read; encoding errors are only
		 // printed, and onFinish is then not called.
		 recorder.stopRecordAndFile();
		 try {
			String data = DataURLUtils.toString(new File(AudioFileFunc.getWavFilePath()), "wav");
			onFinish(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void onFinish(String data){
		
	}

	protected void onRecrodStart() {
		 Toast.makeText(getActivity(), "start", Toast.LENGTH_LONG).show();
		 AudioRecordFunc recorder = AudioRecordFunc.getInstance();
		 recorder.startRecordAndFile();
		 Runnable runnable = new Runnable(){
			 @Override
			public void run() {
					 Toast.makeText(getActivity(), TimeToString(time),Toast.LENGTH_SHORT).show();
					 getDialog().setTitle(TimeToString(time));
					 time+=1000;
					// The tick reschedules itself only while the recorder reports running, so it
					// stops after release.
					if(AudioRecordFunc.getInstance().isRunning())
						actionView.postDelayed(this, 1000);
					
				}
		 };
		 actionView.postDelayed(runnable, 1000);
	}
	
	 /**
	  * For example, 75000 ms gives sec 15 and min 1, so the result is "01:15A"; minutes are not
	  * capped at 60.
	  */
	 private String TimeToString(int time) {
		  
		   int sec = (time / 1000) % 60;
		   int min = time / (60 * 1000 );
		   return (min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec)+"A";
		    
		 }

}
