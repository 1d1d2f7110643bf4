/*
 * Holds a list of VectorGraphic objects for a document; the setter and getter store and return the
 * list itself, not a copy.
 */
package com.calratra.common.activity.handnote;

import java.io.File;
import java.util.ArrayList;

public final class VGDocument{
	private ArrayList<VectorGraphic> vgs;

	public boolean encoder(File out){
		return false;
	}

	public void decoder(File file){

	}

	public void setVectorGraphics(ArrayList<VectorGraphic> vgs){
		this.vgs = vgs;
	}

	public ArrayList<VectorGraphic> getVectorGraphics(){
		return vgs;
	}
}
