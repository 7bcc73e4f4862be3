/*
 * Scores a five-question risk questionnaire submitted by the current customer, maps the total to a
 * risk rating and stores the result through a remote bex call. doEstimate drives the flow.
 * computeAnswers scores each answer against questionnaire rows that are fetched once and kept in
 * questionNaire. getRiskRate turns the sum into a rating using dictionary rows that preReadDict
 * loads. persistRiskEstimate then submits the record. Replies are rendered directly as JSON-like
 * text, and doEstimate always returns null.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("riskEstimateAction")
public class RiskEstimateAction extends KopAction {
	private static final long serialVersionUID = 8820953165347883231L;

	private final static String bex_add_riskinfo = "f_remote_kifp_add_riskinfo";
	private final static String bex_web_add_riskinfo = "f_web_remote_kifp_add_riskinfo";
	
	private String answers;
	/**
	 * Questionnaire rows kept on this instance by computeAnswers; row i-1 holds the score table
	 * for question i, and it is refetched only while null or empty.
	 */
	private List questionNaire;
	QueryBean qryBexUtil = new QueryBean();
	
	private ProjectDictService projectDictService=new ProjectDictService();

	private String questionnaire0;
	private String questionnaire1;
	private String questionnaire2;
	private String questionnaire3;
	private String questionnaire4;
	private String questionnaire5;

	/**
	 * Rows whose dict_key is a rating and whose dict_value is a numeric string threshold compared
	 * against the score in getRiskRate; loaded lazily together with range by preReadDict.
	 */
	private List<Map> area;
	private List<Map> range;

	public String doEstimate() {
		int score = 0;
		int serialnumber = 0;
		// Order matters: each answer's position here becomes the 1-based serial number that
		// selects its questionnaire row.
		String[] questionAnswers = { questionnaire0, questionnaire1,
				questionnaire2, questionnaire3, questionnaire4 };
		this.answers = questionnaire0 + "," + questionnaire1+ "," + questionnaire2
				+ "," + questionnaire3+ "," + questionnaire4;
		for (String answer : questionAnswers) {
			serialnumber = serialnumber + 1;
			// A blank answer stops before any score is summed or saved, so a partial questionnaire
			// is never persisted.
			if (answer == null || answer.trim().length() == 0) {
				this.render("[{success:false,msg:'请回答全部问题'}]", "text/json;charset=UTF-8");
				return null;
			}
			// computeAnswers returns -1 when the questionnaire cannot be loaded, and that -1 is
			// added to the total like any score.
			score = score + computeAnswers(answer, serialnumber);
		}

		HashMap map = new HashMap();
		String customerno = UserServiceFactory.getUserService().getUserSession(
				"custmerno");
		map.put("customerno", customerno);
		map.put("answer", this.answers);
		map.put("point", score);
		String riskrate = getRiskRate(score);
		map.put("riskrate", riskrate);

		// 持久/保存风测
		if (!persistRiskEstimate(map)) {
			// A persistence failure is reported without the computed score.
			this.render("[{success:false,msg:'提交测评失败,请重试'}]", "text/json;charset=UTF-8");
			return null;
		}

		this.render("[{success:true,msg:'测评成功! 测评结果得分: " + score
				+ "',score:'" + score + "'}]", "text/json;charset=UTF-8");

		return null;
	}

	public void preReadDict() {
		range = projectDictService.getNoCacheDictByID("D00007");
		area = projectDictService.getNoCacheDictByID("D00008");
	}

	public String getRiskRate(int score) {
		if (range == null || area == null) {
			preReadDict();
		}
		// Starts at the default "01" and is overwritten by each area row whose threshold the score
		// reaches, in list order. With rows 01:0, 02:20, 03:40, a score of 30 ends at 02, and a
		// score of 45 returns 03 as soon as that row matches.
		String riskrate = "01";
		for(Map m : area){
			String upper = (String)m.get("dict_value");
			if(Integer.parseInt(upper) <= score){
				riskrate = (String)m.get("dict_key");
				if(riskrate.equalsIgnoreCase("03")){ //如果是最高的则立即返回
					return riskrate;
				}
			}
		}
		return riskrate;
	}

	public boolean persistRiskEstimate(HashMap map) {
		// The service-side bex id travels inside the parameter map while the web bex is the one
		// invoked; a null result counts as failure.
		map.put("kifpsvcbexid", bex_add_riskinfo);
		IResult riResult = KesbBexTool
				.doBex(bex_web_add_riskinfo, map);
		if (null != riResult && riResult.isSuccessful()) {
			return true;
		}
		return false;
	}

	public int computeAnswers(String answer, int serialnumber) {
		// Loads the category z001 questionnaire on first use; if conversion gives null, nothing is
		// cached and this and later calls return -1.
		if (questionNaire == null || questionNaire.size() < 1) {

			HashMap param = new HashMap();
			param.put("category", "z001");
			IResult iResult = KesbBexTool.doBex("f_web_qry_questionnaire",
					param);
			questionNaire = qryBexUtil.convertIResult(iResult);

			if (questionNaire == null) {
				return -1;
			}
		}
		String score = "0";
		System.out.println(serialnumber);
		// Serial numbers 1 to 5 read row serialnumber-1 and look up the key "SCORE" plus the raw
		// answer, e.g. answer B on question 2 reads row 1, key SCOREB; any other serial scores 0.
		switch (serialnumber) {
		case 1:
			Map question1 = (Map) questionNaire.get(serialnumber - 1);
			score = (String) question1.get("SCORE" + answer);
			break;
		case 2:
			Map question2 = (Map) questionNaire.get(serialnumber - 1);
			score = (String) question2.get("SCORE" + answer);
			break;
		case 3:
			Map question3 = (Map) questionNaire.get(serialnumber - 1);
			score = (String) question3.get("SCORE" + answer);
			break;
		case 4:
			Map question4 = (Map) questionNaire.get(serialnumber - 1);
			score = (String) question4.get("SCORE" + answer);
			break;
		case 5:
			Map question5 = (Map) questionNaire.get(serialnumber - 1);
			score = (String) question5.get("SCORE" + answer);
			break;
		default:
			Map noQuestion = new HashMap();
			noQuestion.put("SCORE" + answer, "0");
			score = (String) noQuestion.get("SCORE" + answer);
			break;
		}
		// Scores are stored as strings; a missing SCORE key yields null, and Integer.valueOf then
		// throws NumberFormatException.
		return Integer.valueOf(score);
	}

	public String getQuestionnaire0() {
		return questionnaire0;
	}

	public void setQuestionnaire0(String questionnaire0) {
		this.questionnaire0 = questionnaire0;
	}

	public String getQuestionnaire1() {
		return questionnaire1;
	}

	public void setQuestionnaire1(String questionnaire1) {
		this.questionnaire1 = questionnaire1;
	}

	public String getQuestionnaire2() {
		return questionnaire2;
	}

	public void setQuestionnaire2(String questionnaire2) {
		this.questionnaire2 = questionnaire2;
	}

	public String getQuestionnaire3() {
		return questionnaire3;
	}

	public void setQuestionnaire3(String questionnaire3) {
		this.questionnaire3 = questionnaire3;
	}

	public String getQuestionnaire4() {
		return questionnaire4;
	}

	public void setQuestionnaire4(String questionnaire4) {
		this.questionnaire4 = questionnaire4;
	}

	public String getQuestionnaire5() {
		return questionnaire5;
	}

	public void setQuestionnaire5(String questionnaire5) {
		this.questionnaire5 = questionnaire5;
	}
}
