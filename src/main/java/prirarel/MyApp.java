/*
 * Application subclass that keeps state shared across screens for the life of the process: a list
 * of AVObjects, one current AVObject, an ACache handle and a lazily built Volley queue. The
 * setters replace the stored references directly, and nothing here is saved to disk.
 */
package prirarel;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.ACache;

import java.util.List;

public class MyApp extends Application {

	private List<AVObject> TopicContentAVObject;
	private AVObject avobject;
	private ACache mCache;
	private RequestQueue requestQueue;

	public List<AVObject> getTopicContentAVObject() {
		return TopicContentAVObject;
	}

	public void setTopicContentAVObject(List<AVObject> topicContentAVObject) {
		this.TopicContentAVObject = topicContentAVObject;
	}

	public AVObject getAvobject() {
		return avobject;
	}

	public void setAvobject(AVObject avobject) {
		this.avobject = avobject;
	}

	public ACache getmCache() {
		// Calls ACache.get again on every call instead of reusing the field, so the field only
		// remembers the latest handle.
		mCache = ACache.get(this);
		return mCache;
	}

	/** The app's one Volley queue, started on first use, so each new image list adds no threads. */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

}
