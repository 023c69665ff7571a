/*
 * Shows a list of image URLs full screen in a swipeable ViewPager that opens at a chosen index.
 * Callers pass the URLs with setList and the start index with setPosition before the view is
 * created. This order matters because onCreateView reads pos, and FullScreenImageAdapter reads
 * populateData as soon as it is attached. Each page inflates a layout, loads its image through
 * AQuery, and is removed again in destroyItem.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.elranor.R;

import java.util.List;

public class ImageFragment extends Fragment{

	public ViewPager viewPager;
	
	List<String> populateData;
	public int pos;
	Activity act;
	
	public static ImageFragment newInstance() {
		return new ImageFragment();
	} 
	
	/**
	 * Stored as given; the adapter reads it on every getCount and instantiateItem call.
	 */
	public void setList(List<String> populateData) {
		this.populateData = populateData;
	}
	
	public void setPosition(int pos) {
		this.pos = pos;
	}

	@Override
	public void onAttach(final Activity act) {
		super.onAttach(act);
		this.act = act;
	}
	
	
    @Override     
    public void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);         
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_fullscreen_view, container, false);
	    viewPager = (ViewPager)v.findViewById(R.id.pager);
	    viewPager.setAdapter(new FullScreenImageAdapter());
	    viewPager.setCurrentItem(pos);

        return v; 
        
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
    
    public class FullScreenImageAdapter extends PagerAdapter {
     
        LayoutInflater inflater;
     
        public FullScreenImageAdapter() {
             
            // Uses act, so the adapter can only be built after onAttach.
            inflater = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return populateData.size();
        }
     
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its page; the cast requires the full_image_activity root to be a
            // RelativeLayout.
            return view == ((RelativeLayout) object);
        }
     
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgDisplay;
     
            View viewLayout = inflater.inflate(R.layout.full_image_activity, container,
                    false);
            imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgFullScreen);
            
            AQuery aq = new AQuery(act);
            // Loads the URL at this position with memory and file caching, and fades it in when it
            // comes from the network.
            aq.id(imgDisplay).image(populateData.get(position), true, true, 0, 0, null,
            		AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
     
            container.addView(viewLayout);
     
            return viewLayout;
        }
     
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((RelativeLayout) object);
             
        }
    }
 
  
}
