/*
 * Pairs one live message with the list of images attached to it, as one item of a message list.
 * Both fields start null and change only through the setters, which store the given message and
 * list references as they are.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.live.bean.LiveMessage;
import com.obrenia.yongpai.live.bean.LiveMessageImage;

import java.util.List;

/**
 * 直播留言详细信息Json类
 */
public class LiveMessageJson  extends BaseBean {

	/**留言实体类*/
	private LiveMessage live_message;
	/**留言图片List*/
	private List<LiveMessageImage> live_message_images_list;
	
	
	public LiveMessageJson() {
		super();
	}


	public LiveMessage getLive_message() {
		return live_message;
	}


	public List<LiveMessageImage> getLive_message_images_list() {
		return live_message_images_list;
	}


	public void setLive_message(LiveMessage live_message) {
		this.live_message = live_message;
	}


	public void setLive_message_images_list(
			List<LiveMessageImage> live_message_images_list) {
		this.live_message_images_list = live_message_images_list;
	}


}
