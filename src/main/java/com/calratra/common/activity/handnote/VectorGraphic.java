/*
 * Stores strokes as lists of alternating x and y coordinates and rebuilds them into one Path. It
 * uses the same midpoint curves the touch view draws, so a replay matches the original.
 */
package com.calratra.common.activity.handnote;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VectorGraphic implements Parcelable{
	
	/**
	 * Shared static instance, created when the class loads.
	 */
	public static VectorGraphic sington = new VectorGraphic();
	/*每条笔画为交替存放的x、y坐标*/ 
	private ArrayList<ArrayList<Float>> paths;
	
	public VectorGraphic()
	{
		this.paths = new ArrayList<ArrayList<Float>>();
	}

	public Path getPath()
	{
		Path path_ = new Path();
		for (ArrayList<Float> a: paths) 
		{
			// Only strokes with at least two points are drawn; an odd trailing float is dropped by
			// the integer division.
			if(a.size()/2>1)
			{
				float x = a.get(0);
				float y = a.get(1);
				path_.moveTo(x, y);
				for(int i = 1; i<a.size()/2; i++)
				{
					path_.quadTo(x,y,(a.get(i*2)+x)/2,(a.get(i*2+1)+y)/2);
					x = a.get(i*2);
					y = a.get(i*2+1);
				}
				path_.lineTo(x, y);
			}
		}
		return path_;
	}
	/**
	 * @return the paths
	 */
	public ArrayList<ArrayList<Float>> getPaths() {
		// Returns the live list, so changes by callers alter the stored strokes.
		return paths;
	}

	public void addPath(ArrayList<Float> xs)
	{ 	
		// Copies the list, so the caller can keep adding to its own list without changing the
		// stored stroke.
		paths.add(new ArrayList<Float>(xs));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
