package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import done.otnqp.bdicfe27143.bed360.bean.Article;
import done.otnqp.bdicfe27143.bed360.bean.Catagory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:初始化数据
 */
public class LoadDataUtil {
	/**
	 * Context used to build PinLunUtil and load the comment lines for each category.
	 */
	public Context context;
	/**
	 * Icon names already handed out by this instance. Kept across calls, so icons stay unique over
	 * all categories loaded with the same LoadDataUtil, until all RANDOM_ID_COUNT names are used.
	 */
	public ArrayList<String> iconImgList;
	public ArrayList<String> pinLunList;
	public PinLunUtil pinLunUtil;
	/** How many different values getRandomId gives. */
	public static final int RANDOM_ID_COUNT = 101;
	public LoadDataUtil(Context context){
		this.context=context;
		iconImgList=new ArrayList<String>();
	
	}
	/**
	 * 解析intro节点的值
	 * @return
	 */ 
	public static String loadIntroFromJson(String jsonObject){
		String intro=null;
		try {
			JSONObject jb=new JSONObject(jsonObject);
			intro=jb.getString("intro");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intro;
	}
	/**
	 * 解析name节点的值
	 * @return
	 */
	public static String loadNameFromJson(String jsonObject){
		String name=null;
		try {
			JSONObject jb=new JSONObject(jsonObject);
			name=jb.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}
	/**
	 * 解析CL母节点<br>包含文章列表，分类列表
	 * @return List<Catagory>
	 */
	public List<Catagory> loadCatagoryFromJson(String catagoryString){
		try {
			JSONObject jb=new JSONObject(catagoryString);
			JSONArray objCatalog = jb.getJSONArray("cl");
			if(objCatalog!=null&&objCatalog.length()>0){
				List<Catagory> list=new ArrayList<Catagory>();
				JSONObject  obj=null;
				int len=objCatalog.length();
				for(int i=0;i<len;i++){
					obj=objCatalog.getJSONObject(i);
					Catagory catagory=new Catagory();
					catagory.setId(obj.getInt("id"));
					catagory.setName(obj.getString("na"));
					// "if" is optional; without it the icon file name stays unset.
					try {
						catagory.setIconFileName(obj.getString("if"));
					} catch (Exception e) {
					}
					List<Article> artiList=this.loadArticleFromJson(obj);
					catagory.setArticles(artiList);
					list.add(catagory);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * 解析AL节点<br>文章名、id，<br>icon名，<br>
     * htmlfile 的文件名，<br>
     * 评论列表<br>
     * @return List<Article>
     */
	public List<Article> loadArticleFromJson(JSONObject objCatalog){
		// The comment lines are reloaded on every call, so the "null" marks only stop reuse within
		// one category.
		pinLunUtil=new PinLunUtil(context);
		pinLunList=pinLunUtil.getSplitData();
		try {		
			JSONArray objArticle = objCatalog.getJSONArray("al");
			if(objArticle!=null&&objArticle.length()>0){
				List<Article> list=new ArrayList<Article>();
				JSONObject  obj=null;
				int len=objArticle.length();
				for(int i=0;i<len;i++){
					obj=objArticle.getJSONObject(i);		
					Article article=new Article();
					article.setId(obj.getInt("ai"));
					article.setTitle(obj.getString("ti"));
					article.setIntroduce(obj.getString("in"));
					// getPinlunNum gives 0 to 3, so each article gets at most three comments; with
					// an empty comment pool every article starts with none.
					article.setCn(String.valueOf(pinLunList.isEmpty() ? 0 : getPinlunNum()));
					try {
						if(obj.getString("if")!=null){
							article.setIconFileName(obj.getString("if"));
						}
					} catch (Exception e) {
					}
					article.setPraseState(0);
					article.setBoxState(0);
					article.setReadState(0);
					article.setHtmlFileName(obj.getString("af"));
					
					// 随机抽取未被使用的评论，已用的评论标记为"null"
					ArrayList<String> pinlunlist_temp=new ArrayList<String>();
					// Each index comes from getRandomId (0 to 297), so the comment list needs at
					// least 298 lines. A shorter list throws, and this method then returns null.
					// Once every reachable index is "null", the lines are loaded again.
					for(int j=0;j<Integer.parseInt(article.getCn());j++){
						if(Collections.frequency(pinLunList, "null")>=RANDOM_ID_COUNT){
							pinLunList=pinLunUtil.getSplitData();
						}
						int rand=this.getRandomId();
						String pinlunString=pinLunList.get(rand);
						String replace_string="null";
						while(pinlunString.equals(replace_string)){
							rand=this.getRandomId();
							pinlunString=pinLunList.get(rand);
						}
						pinlunlist_temp.add(pinlunString);
						pinLunList.set(rand, "null");
					}
					article.setPinLunList(pinlunlist_temp);
					// Icon names run "a0.jpg" to "a298.jpg", but only products that getRandomId
					// can produce occur. For example 63 + 1 gives "a64.jpg". Once each of those names
					// is used, they are handed out again.
					if(iconImgList.size()>=RANDOM_ID_COUNT){
						iconImgList.clear();
					}
					int rend=getRandomId();
					rend=rend+1;
					Log.i("icon", "random num is:"+rend);					
					String iconidString="a"+rend+".jpg";					
					Log.i("icon", "pic id is:a"+rend);
					while(iconImgList.contains(iconidString)){
						rend=getRandomId();
						rend=rend+1;
						iconidString="a"+rend+".jpg";					
						Log.i("icon", iconidString+">>>>>>>>>>>>>>><<<<<<!!!!!!!!!!!!!!!!!<<<<<<<<<<<<<");
					}
					Log.i("icon", iconidString+">>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<");
					iconImgList.add(iconidString);
					article.setArticleIconName(iconidString);
					list.add(article);
				}
				return list;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 随机数：(十位[0,3]*10+个位[0,3])*倍数[0,9]
	 * @return
	 */
	public int getRandomId(){
		int vP=(int) (Math.random()*10);
		int vJ=(int) (Math.random()*10);
		int vG=(int) (Math.random()*10);
		while(vJ>3){
			vJ=(int) (Math.random()*10);
		}
		while(vG>3){
			vG=(int) (Math.random()*10);
		}
		int id=vJ*10+vG;
		id=id*vP;
		return id;
	}
	/**
	 * 
	 * @param drawbleFileImgName 
	 * @return 返回该图片id
	 */
	public static int getDrawableId(Context context,String drawbleFileImgName){
		Resources res = context.getResources();
		int resTypeId = res.getIdentifier(drawbleFileImgName,
				"drawable", context.getPackageName());
		return resTypeId;
	}
	public int getPinlunNum(){
		int rend=(int) (Math.random()*10);
		while(rend>3){
			rend=(int) (Math.random()*10);
		}
		return rend;
	}
}
