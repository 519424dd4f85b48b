/*
 * Holder for one category: its name, icon file name and ordered list of articles. That order
 * decides the child positions in the launcher list. id and iconFileName have setters only.
 */
package done.otnqp.bdicfe27143.bed360.bean;

import java.util.List;

/**
 * 分类实体: 名称、图标文件名及其文章列表
 */
public class Catagory {
	private int id;
	private String name;
	private String iconFileName;
	private List<Article> articles;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	public List<Article> getArticles() {
		return articles;
	}
	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
}
