/*
 * Installation screen: the user picks a Chinese and/or English .ttf through FileList, ticks which
 * to install, and confirms to copy them over the system fonts through a root shell. The chosen
 * paths live in fpath1 (Chinese) and fpath2 (English) and also in the checkbox labels. FileList
 * always starts a fresh instance of this activity, so each trip there passes the other font's path
 * as ftxt, and it comes back the same way. The start button recovers the paths from the labels,
 * confirm asks, and fStart writes the shell commands and reports the result.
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

public class install extends Activity {
	/**
	 * Path of the chosen Chinese font, sent to FileList as ftxt when the English font is being
	 * picked.
	 */
	String fpath1 = "";
	/**
	 * Path of the chosen English font, sent to FileList as ftxt when the Chinese font is being
	 * picked.
	 */
	String fpath2 = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, 0, 0, "重启手机").setIcon(R.drawable.reboot);
		menu.add(0, 1, 1, "返回菜单").setIcon(R.drawable.home);
		menu.add(0, 2, 2, "退出程序").setIcon(R.drawable.exit);


		return true;
	} 
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
  		super.onOptionsItemSelected(item);  		
  		switch (item.getItemId()) 
  		{
  		
  			case 0:
  				confirm();
	   			break;
   			case 1:
   				Fmain();
	   			break;   				
	   		case 2:
	   			this.finish();
	   			android.os.Process.killProcess(android.os.Process.myPid());
	   			break;
  		}
  		
  		return true;
  	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		final CheckBox cb_zh = (CheckBox)this.findViewById(R.id.zh);
		final CheckBox cb_en = (CheckBox)this.findViewById(R.id.en);
		
		// Opened from the main menu there are no extras, so the labels keep their layout text and
		// both paths stay "".
		if (this.getIntent().getExtras() != null)
		{
  			Bundle bundle = this.getIntent().getExtras();
  			// getString gives null for a missing key, so one of these is null until the matching
  			// branch below replaces it with ftxt.
  			fpath1 = bundle.getString("fpath1");
  			fpath2 = bundle.getString("fpath2");
  			String ftxt = bundle.getString("ftxt");
  			// Each return from FileList carries only one of fpath1 or fpath2. ftxt is the other
  			// font's earlier pick, so both checkboxes end up labelled with a path, and it is kept
  			// in that font's field for the next trip to FileList.
  			if (bundle.getString("fpath1") != null)
  			{
	  			cb_zh.setText("中文字体:" + fpath1);
	  			cb_en.setText("英文字体:" + ftxt);
	  			fpath2 = ftxt;
  			}
  			
  			if (bundle.getString("fpath2") != null)
  			{
	  			cb_zh.setText("中文字体:" + ftxt);
	  			cb_en.setText("英文字体:" + fpath2);
	  			fpath1 = ftxt;
	  		}
		}
		
		Button b1 = (Button)this.findViewById(R.id.sback);
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent();
				intent.setClass(install.this, FontMgr.class);
				startActivity(intent); 
				finish();	
			}
				
		});		
		

		Button b2 = (Button)this.findViewById(R.id.start);
		b2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				boolean zhb = cb_zh.isChecked();
				boolean enb = cb_en.isChecked();
				// Paths are read back from the label text, not from the fields; a label never set
				// from a path passes its layout text on, which fStart rejects unless it contains
				// ".ttf".
				confirm(zhb, enb, cb_zh.getText().toString().replace("中文字体:", ""), cb_en.getText().toString().replace("英文字体:", ""));
			}
				
		});
		Button b3 = (Button)this.findViewById(R.id.Bt_zh);
		b3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent();
				intent.setClass(install.this, FileList.class);			  
	  			Bundle bundle = new Bundle();
	  			bundle.putString("ftype", "zh");
	  			// Example: picking Chinese A first sends ftxt "" and returns fpath1 = A, so fpath2
	  			// = ""; picking English B then sends ftxt = A and returns fpath2 = B, so fpath1 =
	  			// A again.
	  			bundle.putString("ftxt", fpath2);
	  			intent.putExtras(bundle);
  			
				startActivity(intent); 
			}
				
		});
		Button b4 = (Button)this.findViewById(R.id.Bt_en);
		b4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent();
				intent.setClass(install.this, FileList.class);
			  
	  			Bundle bundle = new Bundle();
	  			bundle.putString("ftype", "en");
	  			bundle.putString("ftxt", fpath1);
	  			intent.putExtras(bundle);
  			
				startActivity(intent); 
			}
				
		});
	}
	
	/**
	 * Commands are only buffered until the flush below, so a rejected file stops the success
	 * message but not the commands already written.
	 */
	public void fStart(boolean zhChecked, boolean enChecked, String zh, String en)
	{
		
		try 
		{
			String showtxt = "";
			boolean bshow = true;
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			// /system must be writable before the copies below can replace the font files.
			out.writeBytes("mount -t yaffs2 -o remount,rw /dev/block/mtdblock3 /system\n");
			if (zhChecked)
			{
				// The test is case-insensitive and matches anywhere in the path, so
				// "/sdcard/Font.TTF" passes.
				if (zh.toLowerCase().contains(".ttf"))
				{
					// Single-quote the path so the root shell treats it as one literal argument
					out.writeBytes("cp -f '" + zh.replace("'", "'\\''") + "' /system/fonts/DroidSansFallback.ttf\n");
       					showtxt += "中文";
				}
				else
				{
					bshow = false;
					this.show("不是ttf中文字体文件，无法安装！");
				}
			}
			// Once the Chinese file is rejected the English one is skipped, so only one error
			// dialog appears.
			if (enChecked && bshow)
			{
				if (en.toLowerCase().contains(".ttf"))
				{
					out.writeBytes("cp -f '" + en.replace("'", "'\\''") + "' /system/fonts/DroidSans.ttf\n");		
					showtxt += "英文";
				}
				else
				{
					bshow = false;
					this.show("不是ttf英文字体文件，无法安装！");
				}
			}
			
			if (!zhChecked && !enChecked)
			{
				bshow = false;
				this.show("没有选择字体文件，无法安装！");
			}
			
			// exit is always sent so the shell ends and waitFor returns even when nothing was
			// copied.
			out.writeBytes("exit\n");
			out.flush();
			// Success needs exit status 0 and no rejection; with both fonts showtxt reads "中文英文".
			if (process.waitFor() == 0 && bshow)
			{
       					this.show(showtxt + "字体安装成功！");
			}
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			this.show("字体安装失败！");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the main menu as a new activity and closes this one.
	 */
	public void Fmain()
	{
		Intent intent=new Intent();
		intent.setClass(install.this, FontMgr.class);
		startActivity(intent); 
		finish();	
	}
	
	/**
	 * The parameters are final so the "yes" listener can pass them to fStart later.
	 */
	public void confirm(final boolean zhChecked, final boolean enChecked, final String zh, final String en)
	{
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setTitle("确认安装");
		dialog.setMessage("确认想要安装字体？");
		dialog.setButton("是", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				fStart(zhChecked,enChecked, zh, en);
				dialog.dismiss();
			}
		});
		dialog.setButton2("否", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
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
	
	/**
	 * The no-argument version asks about reboot, for the options menu.
	 */
	public void confirm()
	{
		AlertDialog dialog=new AlertDialog.Builder(this).create();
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
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Like the main menu's reboot, it does not wait for the shell to finish.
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
}
