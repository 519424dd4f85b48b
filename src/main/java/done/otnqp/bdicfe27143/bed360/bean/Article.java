/*
 * Plain holder for one article as filled from the catalog. It carries identifiers and texts, the
 * file names of its icons and HTML body, three integer state flags and a list of comment strings.
 * Some fields have only setters, so id, introduce, both icon names and readState cannot be read
 * back through this class.
 */
package done.otnqp.bdicfe27143.bed360.bean;

import java.util.ArrayList;

/**
 * 文章实体: 标题、简介、html文件名、点赞/收藏/阅读状态、评论数及评论列表
 */
public class Article {
	private int id;
	private String title;
	private String introduce;
	private String cn;
	private String iconFileName;
	private String articleIconName;
	private String htmlFileName;
	private int praseState;
	private int boxState;
	private int readState;
	private ArrayList<String> pinLunList;

	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	public void setArticleIconName(String articleIconName) {
		this.articleIconName = articleIconName;
	}
	public String getHtmlFileName() {
		return htmlFileName;
	}
	public void setHtmlFileName(String htmlFileName) {
		this.htmlFileName = htmlFileName;
	}
	public int getPraseState() {
		return praseState;
	}
	public void setPraseState(int praseState) {
		this.praseState = praseState;
	}
	public int getBoxState() {
		return boxState;
	}
	public void setBoxState(int boxState) {
		this.boxState = boxState;
	}
	public void setReadState(int readState) {
		this.readState = readState;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in the article.
	 */
	public ArrayList<String> getPinLunList() {
		return pinLunList;
	}
	public void setPinLunList(ArrayList<String> pinLunList) {
		this.pinLunList = pinLunList;
	}
}
