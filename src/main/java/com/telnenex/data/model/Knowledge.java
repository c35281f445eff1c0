package com.telnenex.data.model;

import android.text.TextUtils;

import com.galrania.core.util.json.JsonIgnore;

import java.util.ArrayList;

/**
 * 知识点
 */
public class Knowledge {

	/**
	 * Every field is a string as received, including counts and flags such as knowledgeIsFavorite
	 * and knowledgeIsPraise, so nothing here parses them into numbers or booleans.
	 */
	private String knowledgeId;
	private String knowledgeName;
	private String knowledgeTime;
	private String className;
	private String knowledgeContent;
	private String knowledgeReadCount;
	private String knowledgeUpCount;
	private String categoryThree;
	private String knowledgeFavoriteCount;
	private String knowledgeType;// 类型
	private String path;// 视频路径
	private String resolution;//分辨率
	private String knowledgeEditer;//发布者
	private String knowledgeIsFavorite;//是否是个人收藏
	private String categoryKnowledgename;//知识名称
	private String ablityEditor;//能力编辑者
	private String abilityName;//能力名称
	private String categoryKnowledgeid;//知识点id
	private String typeImg;//类型标志
	private String smallImg;//知识图片
	private String knowledgeIsPraise;//是否点赞
	/**
	 * Stays null until setComments or copy assigns a list.
	 */
	@JsonIgnore
	private ArrayList<Comment> comments;//评论列表
	
	private String top;//置顶

	public String getKnowledgeIsPraise() {
		return knowledgeIsPraise;
	}

	public void setKnowledgeIsPraise(String knowledgeIsPraise) {
		this.knowledgeIsPraise = knowledgeIsPraise;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * All fields start null, so a freshly built Knowledge reports true from isNull and
	 * isRecommendNull.
	 */
	public Knowledge() {
		super();
		
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the knowledgeId
	 */
	public String getKnowledgeId() {
		return knowledgeId;
	}

	/**
	 * @param knowledgeId
	 *            the knowledgeId to set
	 */
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	/**
	 * @return the knowledgeName
	 */
	public String getKnowledgeName() {
		return knowledgeName;
	}

	/**
	 * @param knowledgeName
	 *            the knowledgeName to set
	 */
	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	/**
	 * @return the knowledgeTime
	 */
	public String getKnowledgeTime() {
		return knowledgeTime;
	}

	/**
	 * @param knowledgeTime
	 *            the knowledgeTime to set
	 */
	public void setKnowledgeTime(String knowledgeTime) {
		this.knowledgeTime = knowledgeTime;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the knowledgeContent
	 */
	public String getKnowledgeContent() {
		return knowledgeContent;
	}

	/**
	 * @param knowledgeContent
	 *            the knowledgeContent to set
	 */
	public void setKnowledgeContent(String knowledgeContent) {
		this.knowledgeContent = knowledgeContent;
	}

	/**
	 * @return the knowledgeReadCount
	 */
	public String getKnowledgeReadCount() {
		return knowledgeReadCount;
	}

	/**
	 * @param knowledgeReadCount
	 *            the knowledgeReadCount to set
	 */
	public void setKnowledgeReadCount(String knowledgeReadCount) {
		this.knowledgeReadCount = knowledgeReadCount;
	}

	/**
	 * @return the knowledgeUpCount
	 */
	public String getKnowledgeUpCount() {
		return knowledgeUpCount;
	}

	/**
	 * @param knowledgeUpCount
	 *            the knowledgeUpCount to set
	 */
	public void setKnowledgeUpCount(String knowledgeUpCount) {
		this.knowledgeUpCount = knowledgeUpCount;
	}

	/**
	 * @return the categoryThree
	 */
	public String getCategoryThree() {
		return categoryThree;
	}

	/**
	 * @param categoryThree
	 *            the categoryThree to set
	 */
	public void setCategoryThree(String categoryThree) {
		this.categoryThree = categoryThree;
	}

	/**
	 * @return the knowledgeFavoriteCount
	 */
	public String getKnowledgeFavoriteCount() {
		return knowledgeFavoriteCount;
	}

	/**
	 * @param knowledgeFavoriteCount
	 *            the knowledgeFavoriteCount to set
	 */
	public void setKnowledgeFavoriteCount(String knowledgeFavoriteCount) {
		this.knowledgeFavoriteCount = knowledgeFavoriteCount;
	}

	public String getKnowledgeType() {
		return knowledgeType;
	}

	public void setKnowledgeType(String knowledgeType) {
		this.knowledgeType = knowledgeType;
	}

	/**
	 * @return the smallImg
	 */
	public String getSmallImg() {
		return smallImg;
	}

	/**
	 * @param smallImg the smallImg to set
	 */
	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	/**
	 * @return the resolution
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * @param resolution the resolution to set
	 */
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * @return the knowledgeEditer
	 */
	public String getKnowledgeEditer() {
		return knowledgeEditer;
	}

	/**
	 * @param knowledgeEditer the knowledgeEditer to set
	 */
	public void setKnowledgeEditer(String knowledgeEditer) {
		this.knowledgeEditer = knowledgeEditer;
	}

	/**
	 * @return the knowledgeIsFavorite
	 */
	public String getKnowledgeIsFavorite() {
		return knowledgeIsFavorite;
	}

	/**
	 * @param knowledgeIsFavorite the knowledgeIsFavorite to set
	 */
	public void setKnowledgeIsFavorite(String knowledgeIsFavorite) {
		this.knowledgeIsFavorite = knowledgeIsFavorite;
	}

	public String getCategoryKnowledgename() {
		return categoryKnowledgename;
	}

	public void setCategoryKnowledgename(String categoryKnowledgename) {
		this.categoryKnowledgename = categoryKnowledgename;
	}

	public String getAblityEditor() {
		return ablityEditor;
	}

	public void setAblityEditor(String ablityEditor) {
		this.ablityEditor = ablityEditor;
	}

	/**
	 * @return the categoryKnowledgeid
	 */
	public String getCategoryKnowledgeid() {
		return categoryKnowledgeid;
	}

	/**
	 * @param categoryKnowledgeid the categoryKnowledgeid to set
	 */
	public void setCategoryKnowledgeid(String categoryKnowledgeid) {
		this.categoryKnowledgeid = categoryKnowledgeid;
	}

	/**
	 * @return the typeImg
	 */
	public String getTypeImg() {
		return typeImg;
	}

	/**
	 * @param typeImg the typeImg to set
	 */
	public void setTypeImg(String typeImg) {
		this.typeImg = typeImg;
	}

	/**
	 * @return the top
	 */
	public String getTop() {
		return top;
	}

	/**
	 * @param top the top to set
	 */
	public void setTop(String top) {
		this.top = top;
	}


	/**
	 * @return the abilityName
	 */
	public String getAbilityName() {
		return abilityName;
	}

	/**
	 * @param abilityName the abilityName to set
	 */
	public void setAbilityName(String abilityName) {
		this.abilityName = abilityName;
	}

	/**
	 * recommendTime is declared apart from the other fields. copy never assigns it, so after a
	 * copy it keeps this object's earlier value.
	 */
	@JsonIgnore
	private String recommendTime;

	/**
	 * @return the recommendTime
	 */
	public String getRecommendTime() {
		return recommendTime;
	}

	/**
	 * @param recommendTime the recommendTime to set
	 */
	public void setRecommendTime(String recommendTime) {
		this.recommendTime = recommendTime;
	}
	
	/**
	 * 推荐时间是否为空
	 * @return
	 */
	public boolean isRecommendNull(){
		// TextUtils.isEmpty treats both null and "" as empty, so either one counts as having no
		// recommend time.
		if(TextUtils.isEmpty(recommendTime)){
			return true;
		}
		return false;
	}
	
	/**
	 * 空值判断
	 * @return
	 */
	public boolean isNull(){
		// Only knowledgeId decides this. A null or empty id counts as empty whatever the other
		// fields hold.
		if(TextUtils.isEmpty(knowledgeId)){
			return true;
		}
		return false;
	}

	/**
	 * 复制内容
	 * @param knowledge
	 */
	public void copy(Knowledge knowledge) {
		// Overwrites every field from the argument except recommendTime. The argument must not be
		// null, or the first getter call throws a NullPointerException.
		this.knowledgeId = knowledge.getKnowledgeId();
		this.knowledgeName = knowledge.getKnowledgeName();
		this.knowledgeTime= knowledge.getKnowledgeTime();
		this.className = knowledge.getClassName();
		this.knowledgeContent = knowledge.getKnowledgeContent();
		this.knowledgeReadCount = knowledge.getKnowledgeReadCount();
		this.knowledgeUpCount = knowledge.getKnowledgeUpCount();
		this.categoryThree = knowledge.getCategoryThree();
		this.knowledgeFavoriteCount = knowledge.getKnowledgeFavoriteCount();
		this.knowledgeType = knowledge.getKnowledgeType();
		this.path = knowledge.getPath();
		this.resolution = knowledge.getResolution();
		this.knowledgeEditer = knowledge.getKnowledgeEditer();
		this.knowledgeIsFavorite = knowledge.getKnowledgeIsFavorite();
		this.categoryKnowledgename = knowledge.getCategoryKnowledgename();
		this.ablityEditor = knowledge.getAblityEditor();
		this.abilityName = knowledge.getAbilityName();
		this.categoryKnowledgeid = knowledge.getCategoryKnowledgeid();
		this.typeImg = knowledge.getTypeImg();
		this.smallImg = knowledge.getSmallImg();
		this.knowledgeIsPraise = knowledge.getKnowledgeIsPraise();
		this.top = knowledge.getTop();
		// Assigns the same list reference, so both objects share one comments list and a change
		// through either one shows in the other.
		this.comments = knowledge.getComments();
	}

	

}
