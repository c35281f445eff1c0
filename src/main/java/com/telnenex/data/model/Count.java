package com.telnenex.data.model;

import com.galrania.core.util.json.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * Both integer counts start at zero. The message count is kept as a string starting at "0", and
 * the public map starts empty rather than null.
 */
public class Count {
	private int studyCount = 0;//学习积分
	private int abilityCount = 0;//能力积分
	private String messageCount = "0";//消息积分
	@JsonIgnore
	private Map<String, Integer> publicCountMap = new HashMap<String, Integer>();//所有公开的积分

	public Count() {
		super();

	}

	/**
	 * @return the studyCount
	 */
	public int getStudyCount() {
		return studyCount;
	}

	/**
	 * @param studyCount
	 *            the studyCount to set
	 */
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}

	/**
	 * @return the abilityCount
	 */
	public int getAbilityCount() {
		return abilityCount;
	}

	/**
	 * @param abilityCount
	 *            the abilityCount to set
	 */
	public void setAbilityCount(int abilityCount) {
		this.abilityCount = abilityCount;
	}

	/**
	 * @return the messageCount
	 */
	public String getMessageCount() {
		return messageCount;
	}

	/**
	 * 
	* getMessageCountInt
	* 获取消息Int
	* @return
	 */
	public int getMessageCountInt(){
		// Gives 0 when messageCount is null or not a whole number, for example "12a" or "1.5". The
		// parse error is only printed, and the field keeps its value.
		int mc = 0;
		try {
			Integer i = Integer.valueOf(messageCount);
			if(i == null){
				messageCount="0";
			}else{
				mc = i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mc;
	}
	
	/**
	 * @param messageCount
	 *            the messageCount to set
	 */
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * @return the publicCountMap
	 */
	public Map<String, Integer> getPublicCountMap() {
		return publicCountMap;
	}

	/**
	 * @param publicCountMap
	 *            the publicCountMap to set
	 */
	public void setPublicCountMap(Map<String, Integer> publicCountMap) {
		this.publicCountMap = publicCountMap;
	}

}
