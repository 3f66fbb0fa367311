/*
 * Lets the user browse the file system from /sdcard/Fbackup and pick a file, which is handed to a
 * new restore screen as a Chinese or English font path. pathStack records the directories visited.
 * A ".." on top marks the listing of "/", where the two navigation rows are left out. fill
 * rebuilds items in row order, so onListItemClick can map a clicked position straight to a
 * navigation row or an entry.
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

public class rList extends ListActivity {
	/**
	 * The top entry is the directory now listed, or ".." for the root listing; peek on it decides
	 * how rows 0 and 1 behave.
	 */
	private Stack<String> pathStack = new Stack<String>();	
    private List<String> items = null;
    /**
     * ftype ("zh" or "en", from restore) picks the extra key for the chosen path, and ftxt is the
     * other font's path, passed back unchanged.
     */
    String ftype = "";
    String ftxt = "";

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,1, 1, "返回菜单").setIcon(R.drawable.home);
		menu.add(0,2, 2, "返回恢复").setIcon(R.drawable.restore);		
		return true;
	}
    
    @Override         
	public boolean onOptionsItemSelected(MenuItem item){
    	super.onOptionsItemSelected(item);
    	Intent intent = new Intent();	
		switch(item.getItemId()){     		
			case 1:
				intent.setClass(rList.this, FontMgr.class);				
				startActivity(intent);
				break;
			case 2:
				intent.setClass(rList.this, restore.class);	
				startActivity(intent);
				break;
		}
    	return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_list);
        Bundle bundle = getIntent().getExtras(); 
		ftype = bundle.getString("ftype");
		ftxt = bundle.getString("ftxt");
        pathStack.push(new String("/sdcard/Fbackup"));
        File[] files = new File("/sdcard/Fbackup").listFiles();
        fill(files);
    }
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id){
    	int selectionRowID = position;
        // Row 0 is the to-top row unless the root is shown; it pushes ".." on top of the existing
        // stack and lists "/".
        if (selectionRowID == 0 && !pathStack.peek().equals(new String(".."))){
	        pathStack.push("..");       	        
	        fill(new File("/").listFiles());
        }
        // at the root there is no "parent" row, so row 1 is a regular entry
        else if(selectionRowID == 1 && !pathStack.peek().equals(new String(".."))){
	        // Going up drops the current directory. From ["/sdcard/Fbackup"] the stack empties,
	        // gets "..", and "/" is listed. From ["/sdcard/Fbackup", "/sdcard/Fbackup/a"] the list
	        // returns to /sdcard/Fbackup.
	        pathStack.pop();
	        if(pathStack.empty()){
	        	pathStack.push("..");
	        }
	        if(pathStack.peek().equals(new String("..")))
	        	fill(new File("/").listFiles());   
	        else
	        	fill(new File(pathStack.peek()).listFiles());
        }
        else{        	
	        // items holds full paths from getPath, so the row text is enough to rebuild the File.
	        File file = new File(items.get(selectionRowID));
	        if (file.isDirectory())
	        {
	        	pathStack.push(file.getPath());
	        	fill(file.listFiles());
		    }			
	        else
	        {
	        	Intent intent = new Intent();
	    		intent.setClass(rList.this, restore.class);
	    		Bundle bundle = new Bundle();
	    		// The pick goes under fpath1 for the Chinese font or fpath2 for the English one,
	    		// and restore uses ftxt to refill the other path.
	    		if(ftype.contentEquals("zh"))
	    		{
	    			bundle.putString("fpath1", file.getPath());
	    			bundle.putString("ftxt", ftxt);
	    		}
	    		else if(ftype.contentEquals("en"))
	    		{
	    			bundle.putString("fpath2", file.getPath());
	    			bundle.putString("ftxt", ftxt);
	    		}
	    		intent.putExtras(bundle);
	    		startActivity(intent);
	    		finish();		    
	        }	        
        }
        
    }
	
    private void fill(File[] files){       
        this.items = new ArrayList<String>();        
        // The to-top and to-parent rows take positions 0 and 1 in every listing except the root
        // one.
        if(!pathStack.peek().equals(new String(".."))){
	        items.add(getString(R.string.to_top));
	        items.add(getString(R.string.to_parent));
        }
        // listFiles gives null for a path that is not a readable directory, and then only the
        // navigation rows appear.
        if(files != null){
	        for (File file : files){
	        	items.add(file.getPath());
	        }
        }        
        ArrayAdapter<String> fileList = new ArrayAdapter<String>(this, R.layout.file_row, items);     
        setListAdapter(fileList);
    }
}
