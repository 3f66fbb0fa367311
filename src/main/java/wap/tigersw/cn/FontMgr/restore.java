/*
 * Collects a Chinese and an English font path, copies the checked ones over the system font files
 * through a root shell, and offers reboot and navigation. Each path is picked in rList, which
 * starts a new instance of this screen carrying the new pick plus the earlier other path, so
 * fpath1 and fpath2 survive the round trip. The checkbox labels carry the paths to the start
 * button, which strips the label prefixes and passes them through confirm to fStart.
 */
package wap.tigersw.cn.FontMgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.DataOutputStream;
import java.io.IOException;

public class restore extends Activity {
	/**
	 * fpath1 is the Chinese font path and fpath2 the English one; both stay empty until a path
	 * arrives in the extras.
	 */
	String fpath1 = "";
	String fpath2 = "";
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,0, 0, "重启手机").setIcon(R.drawable.reboot);
		menu.add(0,1, 1, "返回菜单").setIcon(R.drawable.home);
		menu.add(0,2, 2, "退出程序").setIcon(R.drawable.exit);
		return true;
	}
	
	@Override         
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case 0:
				confirm();
				break;
			case 1:
				Fmain();				
				break;
			case 2:
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore);
		final CheckBox cb_zh = (CheckBox)findViewById(R.id.zh);		
		final	CheckBox cb_en = (CheckBox)findViewById(R.id.en);
		
		// rList sends one newly picked path (fpath1 or fpath2) together with ftxt, the other
		// font's earlier path. This keeps both checkbox labels and both paths filled after a round trip.
		if(getIntent().getExtras()!=null)
		{		
	   	Bundle bundle = getIntent().getExtras(); 
	  	// When launched from rList only one of these keys is set, so one field is null here until
	  	// the block below fills it from ftxt.
	  	fpath1 = bundle.getString("fpath1");
	  	fpath2 = bundle.getString("fpath2");	  	
	  	String ftxt = bundle.getString("ftxt");
	  	
	  	if(bundle.getString("fpath1")!=null)
	    	{
	  		cb_zh.setText("中文字体:" + fpath1);
	  		cb_en.setText("英文字体:" + ftxt);
	  		fpath2 = ftxt;
	    	}
	  	if(bundle.getString("fpath2")!=null)
	    	{
	  		cb_zh.setText("中文字体:" + ftxt);
	  		cb_en.setText("英文字体:" + fpath2);
	  		fpath1 = ftxt;
	    	}
		}   	
		Button b1 = (Button)findViewById(R.id.sback);
		b1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(restore.this, FontMgr.class);
					startActivity(intent);
					finish();
	    }});
		Button b2 = (Button)findViewById(R.id.start);
		b2.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
	    	boolean zhb = cb_zh.isChecked();
    		boolean enb = cb_en.isChecked();
	    	// Stripping the prefix recovers the path, e.g. "中文字体:/sdcard/Fbackup/a.ttf" gives
	    	// "/sdcard/Fbackup/a.ttf".
	    	confirm(zhb, enb, cb_zh.getText().toString().replace("中文字体:", ""), cb_en.getText().toString().replace("英文字体:", ""));	    		  		
	    }});
		Button b3 = (Button)findViewById(R.id.Bt_zh);
		b3.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(restore.this, rList.class);
					Bundle bundle = new Bundle();					
					bundle.putString("ftype", "zh");
					// The English path goes along as ftxt so it is shown again when rList sends
					// the new Chinese pick back.
					bundle.putString("ftxt", fpath2);
					intent.putExtras(bundle);
					startActivity(intent);
	    }});
		Button b4 = (Button)findViewById(R.id.Bt_en);
		b4.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(restore.this, rList.class);
					Bundle bundle = new Bundle();					
					bundle.putString("ftype", "en");
					// Mirror of the Chinese button: the Chinese path goes along as ftxt.
					bundle.putString("ftxt", fpath1);
					intent.putExtras(bundle);
					startActivity(intent);
	    }});
	}
	
	// wraps a path in single quotes so the shell treats it as one literal argument
	private static String shellQuote(String s){
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it: a'b
		// becomes 'a'\''b'.
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	/**
	 * zhChecked and enChecked select the Chinese and English copies, and zh and en are their source
	 * paths. Every command goes to one su shell.
	 */
	public void fStart(boolean zhChecked, boolean enChecked, String zh, String en){
		try {				      
	        String showtxt = "";
	        boolean bshow = true;
	        // Commands go to the su process's standard input and run in order; nothing is read
	        // back, so only the exit status reports the outcome.
	        Process process = Runtime.getRuntime().exec("su");
	        DataOutputStream out = new DataOutputStream(process.getOutputStream());	      
	        // remount /system read-write so the font files can be replaced
	        out.writeBytes("mount -t yaffs2 -o remount,rw /dev/block/mtdblock3 /system\n");	       	        	        
	        
	      if(zhChecked){
	        // The check ignores case and matches ".ttf" anywhere in the path, so /x/Font.TTF
	        // passes.
	        if(zh.toLowerCase().contains(".ttf")){
	        	out.writeBytes("cp -f " + shellQuote(zh) + " /system/fonts/DroidSansFallback.ttf\n");
	        	showtxt += "中文";
	        }
	        else{
	        	// Clearing bshow also skips the English copy below and the success message, though
	        	// the remount line was already written.
	        	bshow = false;
	        	show("不是ttf中文字体文件，无法恢复！");
	        }
				}
	      
				if(enChecked&&bshow){
				if(en.toLowerCase().contains(".ttf")){
	        	out.writeBytes("cp -f " + shellQuote(en) + " /system/fonts/DroidSans.ttf\n");
	        	showtxt += "英文";
				}
				else{
					bshow = false;	        	
					show("不是ttf英文字体文件，无法恢复！");
				}
	      }
				
				// With neither box checked only the remount is written, and this message replaces
				// the success one.
				if(!zhChecked && !enChecked){
					bshow = false;
					show("没有选择字体文件，无法恢复！");	    	   
	      }
				
	        // Closing the shell and flushing must come before waitFor, or the shell keeps waiting
	        // for input and waitFor does not return.
	        out.writeBytes("exit\n"); 
	        out.flush(); 

	        // The exit status is that of the shell's last command; showtxt names the copies
	        // queued, e.g. "中文英文" when both were.
	        if (process.waitFor() == 0&&bshow)
	        	show(showtxt+"字体恢复成功！");
	        process.destroy();
	        
	      } 
	      catch (IOException e) {
	        e.printStackTrace();
	        show("字体恢复失败！");
	      } 
	      catch (InterruptedException e) {
	          e.printStackTrace();
	      } 
	}

	public void Fmain() {
		Intent intent = new Intent();
		intent.setClass(restore.this, FontMgr.class);
		startActivity(intent);
		finish();		
	}

	 /**
	  * The paths are read from the labels when the start button is pressed, and these captured
	  * copies are what fStart receives.
	  */
	 public void confirm(final boolean zhChecked, final boolean enChecked, final String zh, final String en){	  
	        AlertDialog dialog=new AlertDialog.Builder(restore.this).create();
	     
	        dialog.setTitle("确认恢复");
	        dialog.setMessage("确认想要恢复字体？");
	        dialog.setButton("是", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	                   fStart(zhChecked, enChecked, zh, en);		                
	                   dialog.dismiss();
	               }
	           });
	        dialog.setButton2("否",new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	                   dialog.cancel();
	               }
	           });
	        
	        dialog.show();
	       }
	 
	 /**
	  * Shows txt in a dialog whose only button closes it; each call builds its own dialog.
	  */
	 public void show(String txt){	  
     AlertDialog dialog=new AlertDialog.Builder(restore.this).create();
  
     dialog.setTitle("提示");
     dialog.setMessage(txt);
	                             
     dialog.setButton2("确认",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
     
     dialog.show();               		
    }
	 
   /**
    * This no-argument overload confirms a reboot, while the four-argument one confirms the font
    * copy.
    */
   public void confirm(){	  
       AlertDialog dialog=new AlertDialog.Builder(restore.this).create();
    
       dialog.setTitle("确认重启");
       dialog.setMessage("确认想要重启手机？");
                               
       dialog.setButton("是",new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                  fReboot();		                
              }
          });
       dialog.setButton2("否",new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.cancel();
              }
          });
       dialog.show();               		
      }
      
     
   public void fReboot() {
		try {				      
          Process process = Runtime.getRuntime().exec("su");
          DataOutputStream out = new DataOutputStream(process.getOutputStream());	      
          // The process is not waited for, so this returns as soon as the commands are flushed.
          out.writeBytes("reboot\n");
          out.writeBytes("exit\n");
          out.flush();

       } catch (IOException e) {
           e.printStackTrace();
       }
	}	
   
	}
