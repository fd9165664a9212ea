/*
 * Holds one AVObject together with an Integer count in a mutable pair; the constructor routes both
 * values through the setters, and neither value is checked for null.
 */
package prirarel;

import com.avos.avoscloud.AVObject;

public class AVObjectAndNum {
	private AVObject avobject;
	private Integer Num;
	public AVObjectAndNum(AVObject avobjects,Integer Num){
		    this.setAvobjects(avobjects);
			this.setNum(Num);
	}
	public AVObject getAVObject() {
		return avobject;
	}
	public void setAvobjects(AVObject avobjects) {
		this.avobject = avobjects;
	}
	public Integer getNum() {
		return Num;
	}
	public void setNum(Integer num) {
		Num = num;
	}
	
}
