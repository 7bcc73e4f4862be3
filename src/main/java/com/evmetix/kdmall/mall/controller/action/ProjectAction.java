/*
 * Handles the multi-step project entry form for the customer in the user session: basic info, team
 * members, public notices and a business plan, each saved by a separate request. Struts-style
 * setters fill the form maps (field name to submitted values) and project_id before a save method
 * runs. Each save flattens or walks those maps into HashMap parameters and passes them to
 * BexService under a fixed bex id. The outcome goes into the inherited json field and the method
 * returns "json_message". Every save after the first requires that getProjectSummary finds the
 * project and that it belongs to the session customer.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopContext;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.FileUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目录入action
 * @category ProjectAction
 *
 */

@Scope("prototype")
@Controller("projectAction")
public class ProjectAction extends KopAction{
	
	/**
	 * Runs every back-end call in this action; each call is named by a bex id string.
	 */
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	/**
	 * Customer number from the session; each save method sets it first, and getProjectSummary
	 * compares against it, so that order is required.
	 */
	private String custid;
	/**
	 * Form values by field name; several fields per row arrive as parallel arrays indexed by row.
	 */
	private Map<String,String[]> projectBasic;
	private Map<String,String[]> projectTeam;
	private File uploadFile;
	private String uploadFileFileName;
	private String project_id;
	private String type;
	private Map ps;
	private List<Map> pt;
	private Map pb;
	private Map<String,String[]> publicinfo;
	private Map<String,String[]> projectPlan;

	/**
	 * Reports result "0" on success and "1" on failure, the reverse of the other save methods.
	 */
	public String saveProjectBasic() {
		custid=UserServiceFactory.getUserService().getUserSession("custmerno");
		Map json=new HashMap();
		try{
			// Flattens the multi-valued form map to one string per key before amounts are
			// rescaled.
			HashMap<String,String> projBasic=(HashMap) CollectionUtil.mapStrStrsToMapStrStr(this.projectBasic);
			
			
			projBasic.put("intro_video", "");
			projBasic.put("creator_id", "");
			projBasic.put("creator_name", "");
			/**
			 * 金额以万元为单位录入
			 * */
			projBasic.put("custid", custid);
			// The instance uses the default locale, so its grouping separator is stripped again
			// after formatting.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
			//获得一个NumberFormat实例
			df.setMaximumFractionDigits(2);//最多保留两位小数
			
			//对融资金额进行处理
			if(projBasic.get("total_amount")!=null&&!"".equals(projBasic.get("total_amount"))){
				// Amounts are typed in units of ten thousand, e.g. "1.5" becomes 15000.0, formats
				// as "15,000" in a comma-grouping locale, and is stored as "15000". A non-numeric
				// value throws here, and the catch reports "ex" plus its message.
				double amount=Double.parseDouble(projBasic.get("total_amount").toString())*10000;
				String amountText=df.format(amount);
				projBasic.remove("total_amount");
				projBasic.put("total_amount", amountText.replace(",", ""));
			}
			
			//对增发金额进行处理
			if(projBasic.get("moretotal_amount")!=null&&!"".equals(projBasic.get("moretotal_amount"))){
				double amount=Double.parseDouble(projBasic.get("moretotal_amount").toString())*10000;
				String amountText=df.format(amount);
				projBasic.remove("moretotal_amount");
				projBasic.put("moretotal_amount", amountText.replace(",", ""));
			}
			// 对起投金额处理
			if(projBasic.get("start_money")!=null&&!"".equals(projBasic.get("start_money"))){
				double amount=Double.parseDouble(projBasic.get("start_money").toString())*10000;
				String amountText=df.format(amount);
				projBasic.remove("start_money");
				projBasic.put("start_money", amountText.replace(",", ""));
			}
			
			// This check runs only after the amounts are converted, and it returns the result name
			// "false" without setting json.
			if(custid==null||"".equals(custid)){
				return "false";
			}else{
				
				//保存上传的封面图片
				String imageUrl = this.saveUploadCoverImage();	
				if(!StringUtil.isEmpty(imageUrl)){
					if(projBasic.get("cover_image")==null){
						// Strips the first eight characters, "/statics", so
						// "/statics/attachment/coverimages/x.jpg" is stored as
						// "/attachment/coverimages/x.jpg".
						projBasic.put("cover_image", imageUrl.substring(8,imageUrl.length()));
					}else{
						projBasic.remove("cover_image");
						projBasic.put("cover_image", imageUrl.substring(8,imageUrl.length()));
					}
				}
				if(addProjectBasic(projBasic)){
					json.put("result", "0");
					// Reads project_id back from the parameter map after the bex call.
					json.put("message", "保存成功 产品ID" + projBasic.get("project_id").toString());
				}else{
					json.put("result", "1");
					json.put("message", "保存失败");
				}
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
			json.put("result","1");
			json.put("message","ex" + ex.getMessage());
		}
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	
	/**
	 * 项目成员
	 */
	public String saveProjectTeam(){
		custid=UserServiceFactory.getUserService().getUserSession("custmerno");
		//检查基本信息是否录入
		Map map=getProjectSummary(project_id);
		// An empty map means the project was not found or belongs to another customer.
		if(map.size()==0&&map.size()==0){
			Map json=new HashMap();
			json.put("result", "0");
			json.put("message", "请先录入基本信息");
			this.json = JSONObject.fromObject(json).toString();
			return "json_message";
		}
		String[] delTeam=null;
		boolean isdel=false;
		// delteam lists team ids that should be removed rather than saved again.
		if(projectTeam.get("delteam")!=null){
			delTeam=projectTeam.get("delteam");
			isdel=true;
		}
		String[] team_id=null;
		boolean hasteam=false;
		if(projectTeam.get("team_id")!=null){
			team_id=projectTeam.get("team_id");
			hasteam=true;
		}
		String[] position=this.projectTeam.get("position");
		String[] member_name=this.projectTeam.get("member_name");
		String[] intro=this.projectTeam.get("intro");
		String[] experience=this.projectTeam.get("experience");
		String[] own_stock=this.projectTeam.get("own_stock");
		String[] is_stockholder=this.projectTeam.get("is_stockholder");
		String[] sinaaddr=this.projectTeam.get("sinaaddr");
		String[] portrait=this.projectTeam.get("portrait");
		int sor_num=0;
		boolean saved=true;
		// Row count comes from position, so every other per-row array except is_stockholder must
		// be at least that long.
		for(int i=0;i<position.length;i++){
			// Rows without a member name are skipped and use no sort number.
			if(member_name[i]==null||"".equalsIgnoreCase(member_name[i])){
				
			}else{
				boolean delnone=true;
				HashMap param=new HashMap();
				param.put("position", position[i]);
				param.put("member_name", member_name[i]);
				param.put("project_id", this.project_id);
				param.put("custid", custid);
				param.put("experience", experience[i]);
				param.put("intro", intro[i]);
				param.put("own_stock",  own_stock[i]);
				param.put("sinaaddr", sinaaddr[i]);
				param.put("portrait", portrait[i]);
				// Unticked checkboxes may submit fewer values, so missing entries default to "0".
				param.put("is_stockholder", is_stockholder!=null&&is_stockholder.length>i?is_stockholder[i]:"0");
				if(hasteam){
					if(team_id.length>i){
						param.put("team_id", team_id[i]);
						//进行删除处理
						if(isdel){
							for(int j=0;j<delTeam.length;j++){
								// A row whose id is in delteam is deleted and not added again.
								if(team_id[i].equalsIgnoreCase(delTeam[j])){
									HashMap delParam=new HashMap();
									delParam.put("project_id", this.project_id);
									delParam.put("team_id", team_id[i]);
									// The call comes before && so it still runs after an earlier
									// failure, and saved ends false if any call fails.
									saved=delProjectTeam(delParam)&&saved;
									delnone=false;
								}
							}
						}
					}
				}
				if(delnone){
					// Kept rows are numbered from 1 in order, e.g. with three rows and the second
					// deleted, rows one and three get 1 and 2.
					param.put("sort_num",sor_num+1);
					saved=addProjectTeam(param)&&saved;
					sor_num++;
				}
			}
		}
		Map json=new HashMap();
		// Here "1" means saved and "0" means failed or the basic info is missing.
		json.put("result", saved?"1":"0");
		json.put("message", saved?"保存成功":"保存失败");
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	
	public String savePublicInfo(){
		custid=UserServiceFactory.getUserService().getUserSession("custmerno");
		//检查基本信息是否录入
		Map map=getProjectSummary(project_id);
		if(map.size()==0&&map.size()==0){
			Map json=new HashMap();
			json.put("result", "0");
			json.put("message", "请先录入基本信息");
			this.json = JSONObject.fromObject(json).toString();
			return "json_message";
		}
		String[] title=this.publicinfo.get("title");
		String[] content=this.publicinfo.get("content");
		String[] delpublic=null;
		boolean isDel=false;
		if(this.publicinfo.get("delpublic")!=null){
			delpublic=this.publicinfo.get("delpublic");
			isDel=true;
		}
		String[] publicinfo_id=null;
		boolean hasId=false;
		if(this.publicinfo.get("publicinfo_id")!=null){
			publicinfo_id=this.publicinfo.get("publicinfo_id");
			hasId=true;
		}
		int sort_num=0;
		boolean saved=true;
		// Follows the same row scheme as saveProjectTeam, keyed on title instead of member name.
		for(int i=0;i<title.length;i++){
			if(title[i]==null||"".equalsIgnoreCase(title[i])){
				
			}else{
				boolean del=true;
				HashMap param=new HashMap();
				param.put("title", title[i]);
				param.put("project_id", this.project_id);
				param.put("content", content[i]);
				param.put("custid", custid);
				// New or re-saved notices get isdefault and isdetele "01"; a deletion sends
				// isdetele "02" with sort_num 0.
				param.put("isdefault", "01");
				param.put("isdetele", "01");
				if(hasId){
					if(publicinfo_id.length>i){
						param.put("publicinfo_id", publicinfo_id[i]);
						//进行删除处理
						if(isDel){
							for(int j=0;j<delpublic.length;j++){
								if(delpublic[j].equalsIgnoreCase(publicinfo_id[i])){
									HashMap delParam=new HashMap();
									delParam.put("project_id", this.project_id);
									delParam.put("publicinfo_id", publicinfo_id[i]);
									delParam.put("sort_num", 0);
									delParam.put("isdetele", "02");
									saved=delPublicInfo(delParam)&&saved;
									del=false;
								}
							}
						}
					}
				}
				if(del){
					if(publicinfo_id!=null){
						if(publicinfo_id.length>i){
							// The id was put at 253 under the same condition, so it is not null
							// here; ids with this prefix are removed, and the row is saved without
							// an id.
							if(param.get("publicinfo_id").toString().startsWith("920140101")){
								param.remove("publicinfo_id");
							}
						}
					}
					param.put("sort_num",sort_num+1);
					saved=addPublicInfo(param)&&saved;
					sort_num++;
				}
			}
		}
		Map json=new HashMap();
		json.put("result",saved?"1":"0");
		json.put("message",saved?"保存成功":"保存失败");
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	
	public String saveProjectBusinessPlan(){
		custid=UserServiceFactory.getUserService().getUserSession("custmerno");
		Map json=new HashMap();
		//检查基本信息是否录入
		Map map=getProjectSummary(project_id);
		if(map.size()==0&&map.size()==0){
			json.put("result", "0");
			json.put("message", "请先录入基本信息");
			this.json = JSONObject.fromObject(json).toString();
			return "json_message";
		}
		// Saves the whole plan in one call with project_id and custid added.
		HashMap<String,String> proPlan=(HashMap) CollectionUtil.mapStrStrsToMapStrStr(this.projectPlan);
		proPlan.put("project_id", this.project_id);
		proPlan.put("custid", custid);
		boolean saved=addProjectBusniessPlan(proPlan);
		json.put("result", saved?"1":"0");
		json.put("message", saved?"保存成功":"保存失败");
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	
	/**
	 * This method and the other add/del wrappers below return the bex result's success flag, and
	 * log any exception and report false.
	 */
	private boolean addProjectBusniessPlan(HashMap param){
		String bexId = "f_addPifProjectBusinessPlan";
		try {
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean addProjectTeam(HashMap param){
		String bexId = "f_addPifProjectTeam";
		try {
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends the call but discards its result, so a failure is only logged.
	 */
	private void addProjectSummary(HashMap param){
		String bexId = "f_add_pif_project_summary";
		try {
			bexService.doKifpBex4Result(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean addProjectBasic(HashMap param){
		String bexId = "f_add_pif_project_basic_info";
		try {
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean addPublicInfo(HashMap param){
		String bexId = "f_addPifPublicInfo";
		try {
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean delProjectTeam(HashMap param){
		String bexId="f_del_kifp_project_team_member";
		try{
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean delPublicInfo(HashMap param){
		String bexId="f_delete_kifp_project_pulic_info_by_id";
		try{
			return bexService.doKifpBex4Result(bexId, param).isSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 上传图片
	 * @return 返回运行相对地址
	 */
	private String saveUploadCoverImage(){
		String relativeUrl="";	
		if(uploadFile!=null &&  uploadFileFileName!=null && FileUtil.isAllowUp(uploadFileFileName)){
			String ext = FileUtil.getFileExt(uploadFileFileName);
			String fileName = DateUtil.toString( new Date(), "yyyyMMddHHmmss")+ StringUtil.getRandStr(4)+"."+ext;	
			String filePath = KopSetting.IMG_SERVER_PATH+KopContext.getContext().getContextPath()
					          +"/attachment/coverimages/";
			filePath+=fileName;
			FileUtil.createFile(uploadFile, filePath);
			// This URL is relative to the web root; saveProjectBasic trims its "/statics" prefix.
			relativeUrl = "/statics/attachment/coverimages/" + fileName; 
		}
		return relativeUrl;
		
	}
	
	/**
	 * Returns the first matching row, or an empty map when there is none or the call fails.
	 */
	private Map getProjectBasic(String project_id){
		Map retResult = new HashMap();
		HashMap<String,Object> param=new HashMap<String,Object>();
		String bexId = "f_get_pif_project_basic_by_project_id";
		param.put("project_id", project_id);
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list!=null){
			if(list.size()>0)
				retResult=list.get(0);
		}
		return retResult;
	}
	
	/**
	 * Returns null when the bex call throws.
	 */
	private List<Map> getProjectTeam(String project_id){
		HashMap<String,Object> param=new HashMap<String,Object>();
		String bexId = "f_get_pif_project_team_member_by_id";
		param.put("project_id", project_id);
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	private Map getProjectSummary(String project_id){
		Map retResult = new HashMap();
		HashMap<String,Object> param=new HashMap<String,Object>();
		String bexId = "f_get_all_invest";
		param.put("project_id", project_id);
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(list!=null){
			// Only the first row is checked, and only when its custid matches the session
			// customer, so a null custid always yields an empty map.
			if(list.size()>0&&custid!=null&&custid.equals(list.get(0).get("custid")))
				retResult=list.get(0);
		}
		return retResult;
	}
	
	
	public Map<String, String[]> getProjectBasic() {
		return projectBasic;
	}
	/**
	 * 项目录入基本信息Map方法
	 * @param map
	 */
	public void setProjectBasic(Map<String, String[]> map) {
		this.projectBasic = map;
	}
	public File getUploadFile() {
		return uploadFile;
	}


	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getUploadFileFileName() {
		return uploadFileFileName;
	}

	public void setUploadFileFileName(String uploadFileFileName) {
		this.uploadFileFileName = uploadFileFileName;
	}

	public Map<String,String[]> getProjectTeam() {
		return projectTeam;
	}

	public void setProjectTeam(Map<String,String[]> projectTeam) {
		this.projectTeam = projectTeam;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String projectId) {
		project_id = projectId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map getPs() {
		return ps;
	}

	public void setPs(Map ps) {
		this.ps = ps;
	}

	public List<Map> getPt() {
		return pt;
	}

	public void setPt(List<Map> pt) {
		this.pt = pt;
	}

	public Map getPb() {
		return pb;
	}

	public void setPb(Map pb) {
		this.pb = pb;
	}

	public Map<String, String[]> getPublicinfo() {
		return publicinfo;
	}

	public void setPublicinfo(Map<String, String[]> publicinfo) {
		this.publicinfo = publicinfo;
	}

	public Map<String, String[]> getProjectPlan() {
		return projectPlan;
	}

	public void setProjectPlan(Map<String, String[]> projectPlan) {
		this.projectPlan = projectPlan;
	}

	
	
	
}
