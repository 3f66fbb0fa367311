/*
 * Main menu: asks for root once at startup, then offers backup, install, restore, reboot, about
 * and exit through both on-screen buttons and the options menu. Backup and reboot go through
 * confirm first, and its "no" button calls Fmain. Backup and reboot work by writing shell commands
 * to the input of a "su" process. about and Fmain swap the content view in place rather than
 * starting activities, and since setContentView creates fresh views, Fmain has to attach the three
 * button listeners again each time.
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

import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Timestamp;

public class FontMgr extends Activity {

    	@Override
    	//menu option
    	public boolean onCreateOptionsMenu(Menu menu)
    	{
    		super.onCreateOptionsMenu(menu);
    		
    		
	  		//group menu1
    		menu.add(0, 0, 0, "备份").setIcon(R.drawable.backup);
   		menu.add(0, 1, 1, "安装").setIcon(R.drawable.install);
	  		menu.add(0, 2, 2, "恢复").setIcon(R.drawable.restore);

	  		//group menu2
	  		menu.add(1, 3, 3, "重启").setIcon(R.drawable.reboot);
	  		menu.add(1, 4, 4, "关于").setIcon(R.drawable.about);
	  		menu.add(1, 5, 5, "退出").setIcon(R.drawable.exit);
  
    
    		return true;
     	}  	
	
    @Override
    	public boolean onOptionsItemSelected(MenuItem item) 
    {
   		super.onOptionsItemSelected(item);
    	
    		Intent intent=new Intent();
    	
    		switch (item.getItemId()) 
    		{	
	   			case 0:
	   				// confirm(1) is the backup dialog and confirm(2) the reboot dialog.
	   				confirm(1);
		   			break;
	   			case 1:
	   	  					intent.setClass(this, install.class);
	   	  					startActivity(intent); 
		   			break;
		   		case 2:
  					intent.setClass(this, restore.class);
  					startActivity(intent); 
	   			break;
	   			case 3:
					confirm(2);
	   			break;
	   			case 4:
	   				about();
		   			break;
		   		case 5:
		   			this.finish();
		   			// finish alone would only close this activity; killing the process ends the
		   			// whole app.
		   			android.os.Process.killProcess(android.os.Process.myPid());
		   			break;
    		}
    		return true;
    }     
    	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try {
			// Closing its input lets the shell end once root has been asked for.
			Runtime.getRuntime().exec("su").getOutputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		Button bt_backup = (Button)this.findViewById(R.id.Bt_backup);
		bt_backup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
	   				confirm(1);
			}
				
		});
		
		Button bt_install = (Button)this.findViewById(R.id.Bt_install);
		bt_install.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
	   				Intent intent=new Intent();
	 				intent.setClass(FontMgr.this, install.class);
	 				startActivity(intent); 
			}
				
		});
		
		Button bt_restore = (Button)this.findViewById(R.id.Bt_restore);
		bt_restore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
	   				Intent intent=new Intent();
	 				intent.setClass(FontMgr.this, restore.class);
	 				startActivity(intent); 
			}
				
		});
	}
	
	/**
	 * type 1 asks about backup, type 2 about reboot; any other value shows an untitled dialog with
	 * no message or buttons.
	 */
	public void confirm(int type)
	{
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		if (type == 1)
		{
			dialog.setTitle("确认备份");
			dialog.setMessage("确认想要备份已安装字体？");
			dialog.setButton("是", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Fbackup();
				}
			});
			dialog.setButton2("否", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Redraws the main layout, the same as pressing back from the about screen.
					Fmain();
				}
			});
		}
		else if (type == 2)
		{
			dialog.setTitle("确认重启");
			dialog.setMessage("确认想要重启手机？");
			dialog.setButton("是", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					fReboot();
				}
			});
			dialog.setButton2("否", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Fmain();
				}
			});
		}
		dialog.show();
	}
	
	public void Fbackup()
	{
		// Timestamp prints as year-month-day hour:minute:second.fraction, so stripping "-", " "
		// and ":" leaves digits with the "." and fraction kept, giving backups such as
		// zhYYYYMMDDhhmmss.f.ttf.
		Timestamp stamp1 = new Timestamp(System.currentTimeMillis());  
		String timestr = stamp1.toString().replace("-", "").replace(" ", "").replace(":", "");
		try 
		{
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			// If the folder already exists mkdir fails, but the shell still runs the copies after
			// it.
			out.writeBytes("mkdir /sdcard/Fbackup\n");
			out.writeBytes("cp -f /system/fonts/DroidSansFallback.ttf /sdcard/Fbackup/zh" + timestr + ".ttf\n");
			out.writeBytes("cp -f /system/fonts/DroidSans.ttf /sdcard/Fbackup/en" + timestr + ".ttf\n");
			// A bare exit returns the status of the last command, so waitFor reports how the
			// English font copy went.
			out.writeBytes("exit\n");
			out.flush();
			// A non-zero status shows no message at all; only an IOException shows the failure
			// dialog.
			if (process.waitFor() == 0)
			{
				this.show("字体备份成功！"); 
			}
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			this.show("字体备份失败！");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the commands and returns without waiting for the shell.
	 */
	public void fReboot()
	{
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			out.writeBytes("reboot\n");
			out.writeBytes("exit\n");
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void about()
	{
		// The about layout replaces the main one inside this activity, so Fmain is needed to get
		// the main buttons back.
		setContentView(R.layout.about);
		Button b2 = (Button)this.findViewById(R.id.aback);
		b2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Fmain();	
			}
				
		});
	}
	
	public void Fmain() 
	{
    		// The views from the old layout are gone, so each listener set in onCreate is set
    		// again here.
    		setContentView(R.layout.main);
		Button bt_backup = (Button)this.findViewById(R.id.Bt_backup);
		bt_backup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
	   				confirm(1);	
			}
				
		});
		
		Button bt_install = (Button)this.findViewById(R.id.Bt_install);
		bt_install.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					Intent intent=new Intent();
					intent.setClass(FontMgr.this, install.class);
					startActivity(intent); 
			}
				
		});
		
		Button bt_restore = (Button)this.findViewById(R.id.Bt_restore);
		bt_restore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					Intent intent=new Intent();
					intent.setClass(FontMgr.this, restore.class);
					startActivity(intent); 
			}
				
		});
	}
	
	/**
	 * A one-button notice dialog, used for backup results.
	 */
	public void show(String txt)
	{
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setMessage(txt);
		dialog.setButton2("确认", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
