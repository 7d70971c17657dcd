/*
 * Background service that, when created, queues an app update check on its main thread and fetches
 * the user's latest messages on a worker thread. If at least one message comes back, the first
 * message's content is broadcast with the "vlounteer.notification.action" action under the
 * "msg_content" extra, the key the notification receiver reads. Binding is not supported: onBind
 * returns null.
 */
package volunteer.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import volunteer.app.bean.MessageInfo;
import volunteer.app.net.GetMessage4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UpdateManager;

public class VolunteerService extends Service {
   private final String Tag="VolunteerService";
  
   @Override
  public IBinder onBind(Intent intent) {
	  Log.i(Tag, "VolunteerServiceonBind");
     return null;
  }
 
  @Override 
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    Log.i(Tag, "VolunteerServiceonStart");
  }
  @Override
  public void onCreate() {
    Log.i(Tag, "VolunteerServiceonCreate");
    
    super.onCreate();
   
    // 启动后检查一次更新
    Runnable run = new Runnable () 
    {   
        public void run() 
        {   
        	UpdateManager vUpdateManager = new UpdateManager(VolunteerService.this.getApplicationContext()); 
    		vUpdateManager.checkUpdateByService();
        }   
    };   
    
    // The handler belongs to the thread running onCreate, so the update check is queued there and
    // runs after onCreate returns rather than inline.
    Handler handler = new Handler();
    handler.post(run);
    // 网络请求不能在主线程
    new Thread(new Runnable() {
        public void run() {
            getMessage();
        }
    }).start();
  }
  
  
  /**
   * 通过网络接口取数据，有消息时发送通知广播
   */
  private void getMessage() {
	  GetMessage4Net getMessage4Net = new GetMessage4Net(this);
		// Requests with the stored login uid, "1" and "10" as the next arguments and an empty
		// string last; with no stored uid the first argument is an empty string.
		ArrayList<MessageInfo> infos = getMessage4Net.getList(
				LoginInfoHelper.getUidInfo(this),"1", "10","");
		// A null list counts as empty, so in both cases no broadcast is sent.
		int size = infos==null?0:infos.size();
		
		Log.i(Tag, "info列表size:"+size+"条");
		if (size!=0) {
			Intent intent = new Intent(
					"vlounteer.notification.action");
			Bundle b = new Bundle();
			// Only the first message's content is forwarded, even when several arrive.
			b.putString("msg_content", infos.get(0).CONTENT);
			intent.putExtras(b);
			sendBroadcast(intent);
		}
		
		
	
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
	return super.onStartCommand(intent, flags, startId);
  }
 
 @Override
  public void onDestroy() {
	super.onDestroy();

	Log.i(Tag, "VolunteerService onDestroy");
  }
 
 
 
 
}
