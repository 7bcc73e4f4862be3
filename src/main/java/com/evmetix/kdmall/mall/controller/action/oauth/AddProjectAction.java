/*
 * Adds a project by passing the three bound request fields to the BEX call "f_add_project" through
 * KesbBexTool. It writes a fixed success or failure reply itself with render, then clears json and
 * returns null.
 */
package com.evmetix.kdmall.mall.controller.action.oauth;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;

import org.springframework.stereotype.Controller;

@Controller("AddProjectActiongg")
public class AddProjectAction extends KopAction {
	private String project_name; //项目名称
	private String project_id; //项目id
	private String create_time; //创建时间
	
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String AddProject(){
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("project_name", project_name); //项目名称
		param.put("project_id", project_id); //项目id
		param.put("create_time", create_time); //创建时间
		
		String bexId = "f_add_project";
		IResult result = KesbBexTool.doBex(bexId, param);
		// A null result counts as failure.
		if(result != null && result.isSuccessful()){
			render("[{success:true,msg:'添加工程成功'}]","text/json;charset=UTF-8");
			// json is cleared and that null is returned, because the reply was already written by
			// render.
			json=null;
			return json;
		}
		render("[{success:false,msg:'添加工程失败'}]","text/json;charset=UTF-8");
		json=null;
		return json;
	}
}
