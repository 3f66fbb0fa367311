/*
 * Lets the user browse the file system from /sdcard and pick a font file, then hands the chosen
 * path back to the install screen. pathStack holds the directories visited, with ".." marking the
 * root "/", and fill rebuilds items and the list adapter from a directory listing each time the
 * location changes. Clicking a directory pushes it and refills the list. Clicking a file starts
 * install with the path under fpath1 or fpath2, chosen by ftype, passes ftxt through unchanged,
 * and closes this activity.
 */
package wap.tigersw.cn.FontMgr;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileList extends ListActivity {
		/**
		 * Top of the stack is the directory on screen; ".." stands for "/" and hides the two
		 * navigation rows.
		 */
		private Stack<String> pathStack = new Stack<String>();
		/**
		 * Row positions index straight into this list, header rows included, so it must be rebuilt
		 * together with the adapter.
		 */
		private List<String> items = null;
		/**
		 * "zh" or "en" from the caller; ftxt is the other font's earlier path, carried back
		 * untouched so install can restore it.
		 */
		String ftype = "";
		String ftxt = ""; 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			
			menu.add(0, 1, 1, "返回菜单").setIcon(R.drawable.home);
			menu.add(0, 2, 2, "返回安装").setIcon(R.drawable.install);

			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			super.onOptionsItemSelected(item);
			
			Intent intent=new Intent();
			switch (item.getItemId())
			{
	
				case 1:
					intent.setClass(this, FontMgr.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(this, install.class);
					startActivity(intent);
					break;
			}
			
			return true;
		}  
	
		@Override
		public void onCreate(Bundle icicle)
		{
			super.onCreate(icicle);
			setContentView(R.layout.directory_list);
			
			Bundle bundle = this.getIntent().getExtras();
			 ftype= bundle.getString("ftype");
			 ftxt= bundle.getString("ftxt");

			// Browsing starts at /sdcard with it as the only stack entry.
			pathStack.push(new String("/sdcard"));
			fill(new File("/sdcard").listFiles());
	
		}
	
		@Override
		protected void onListItemClick (ListView listView, View view, int position, long id)
		{
			int selectionRowID = position;
			// At the root ("..") the "top" and "parent" rows are not shown
			if ((selectionRowID == 0) && !pathStack.peek().equals(new String(".."))) {
				// "Top" goes to "/" by pushing the root marker, so later "parent" clicks pop back
				// through the earlier stack.
				pathStack.push("..");
				fill(new File("/").listFiles());
			}
			else if ((selectionRowID == 1) && !pathStack.peek().equals(new String("..")))
			{
				// Popping the last entry empties the stack, so "..", and with it "/", takes its
				// place: from the starting /sdcard, "parent" shows the root.
				pathStack.pop();
				if (pathStack.empty())
					pathStack.push("..");
				if (pathStack.peek().equals(new String("..")))
					fill(new File("/").listFiles());
				else
					fill(new File(pathStack.peek()).listFiles());
			}
			else
			{
				// Off the root, rows 0 and 1 are the header rows already handled above, so files
				// start at position 2; at the root they start at 0.
				File file = new File(items.get(selectionRowID));
				if (file.isDirectory())
				{
					pathStack.push(file.getPath());
					fill(file.listFiles());
				}
				else
				{
					Intent intent=new Intent();
					intent.setClass(this, install.class);
		
					Bundle bundle = new Bundle();
					// An ftype other than "zh" or "en" starts install with an empty bundle, so
					// neither path nor ftxt is sent.
					if (this.ftype.contentEquals("zh"))
					{
						bundle.putString("fpath1", file.getPath());
						bundle.putString("ftxt", this.ftxt);
					}
					else if (this.ftype.contentEquals("en"))
					{
						bundle.putString("fpath2", file.getPath());
						bundle.putString("ftxt", this.ftxt);
					}
					
					intent.putExtras(bundle);

					startActivity(intent);
					// Finishing returns control to the new install instance rather than leaving
					// this list on the back stack.
					finish();
				}
			}
		}
	
		private void fill(File[] files)
		{
			items = new ArrayList<String>();
			if (!pathStack.peek().equals(new String("..")))
			{
				items.add(this.getString(R.string.to_top));
				items.add(this.getString(R.string.to_parent));
			}
			// listFiles() returns null for unreadable directories
			if (files != null)
			{
				for (File file : files)
				{
					items.add(file.getPath());
				}
			}
			ArrayAdapter<String> fileList =
	
	
				new ArrayAdapter<String>(this, R.layout.file_row, items);
			setListAdapter(fileList);
		}
	}
