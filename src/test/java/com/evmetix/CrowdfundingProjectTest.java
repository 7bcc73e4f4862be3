/*
 * Drives the running web app over HTTP, as anonymous visitors and as logged-in members, through
 * the project list and detail pages, the project editing actions (basic info, team, public
 * information, business plan), trends with attachments, and the approval workflows. After most
 * calls the test reads the database through store to confirm what the action wrote. The tests rely
 * on seeded rows: projects 1 to 4, borrow b801, and the members zhangsan, lisi and wangwu. find
 * pulls generated ids out of pages so that later calls can reuse them. upload sends multipart
 * requests in a browser's session. Tests that store a cover image delete the file afterwards, so
 * the webapp folder is left as it was found.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Crowdfunding projects: browsing, publishing and editing, and applying for approval.
 */
public class CrowdfundingProjectTest extends WebTestBase {
	/**
	 * Returns the first capture group of the first match. The assertion message carries the regex
	 * and the whole text, so a miss shows the page that failed. The regex needs a capturing group,
	 * or group(1) throws IndexOutOfBoundsException.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/** A multipart form (name, value, ...) of the browser's session; a value "@name" is a file of that name. */
	static String upload(Browser browser, String path, String... form) throws Exception {
		// Reads the Browser's private cookie field by reflection, so this hand-built request
		// travels in the same logged-in session as the browser's own get and post calls. If that
		// field is renamed, every upload fails here.
		java.lang.reflect.Field cookie = Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		// port is the shared static of the base class, so this reaches whichever server the test
		// class started.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Cookie", (String) cookie.get(browser));
		// Every part opens with "--XyZ" and the body ends with "--XyZ--". A value that contains
		// that sequence would split the form.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream out = conn.getOutputStream();
		// The varargs are read as name/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name. For ("uploadFile", "@cover.png") the
		// part gets filename cover.png, type image/png and the three-byte body PNG. Every file has
		// that same body, so the name is the only thing that differs between the accepted
		// cover.png and logo.png and the refused cover.jsp and run.exe.
		for (int i = 0; i < form.length; i += 2) {
			boolean file = form[i + 1].startsWith("@");
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + form[i] + "\""
					+ (file ? "; filename=\"" + form[i + 1].substring(1) + "\"\r\nContent-Type: image/png" : "")
					+ "\r\n\r\n" + (file ? "PNG" : form[i + 1]) + "\r\n").getBytes("UTF-8"));
		}
		// Closing the stream ends the request body; the response can only be read after that.
		out.write("--XyZ--\r\n".getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws IOException here when the status is 400 or above, so an error
		// answer fails the test instead of being returned as text.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Bytes are collected first and decoded once at the end, so multi-byte Chinese characters
		// are never split.
		for (int b; (b = in.read()) != -1;) {
			text.write(b);
		}
		return text.toString("UTF-8");
	}

	@Test
	public void theListFiltersSortsAndPages() throws Exception {
		String all = new Browser().get("/projectlist.html");
		// (?s) lets . cross line breaks, so one match across the whole page checks the order of
		// the four links.
		assertTrue(all, all.matches("(?s).*projectdetail_4.*projectdetail_2.*projectdetail_1.*projectdetail_3.*共 4 个项目.*"));
		String raising = new Browser().get("/projectlist.html?status=1&sortid=88&sortinfo=0");
		assertTrue(raising, raising.matches("(?s).*projectdetail_2.*projectdetail_1.*共 2 个项目.*"));
		String zhejiang = new Browser().get("/projectlist.html?province=33&industry=3");
		assertTrue(zhejiang, zhejiang.contains("社区养老中心") && zhejiang.contains("共 1 个项目"));
		assertTrue(new Browser().get("/projectlist.html?page=2").contains("共 0 个项目"));
	}

	@Test
	public void theDetailShowsTheProjectAndToMembersItsMaterialAndTeam() throws Exception {
		// Anonymous visitors see the name, industry and region but not the team member 赵工. wangwu
		// as a member also sees the team and the product material. The path without /a serves the
		// detail as well, and an unknown id answers 没有该项目.
		String anonymous = new Browser().get("/a/projectdetail_1.html");
		assertTrue(anonymous, anonymous.contains("<h1>智能充电桩</h1>") && anonymous.contains("行业 新能源 地区 浙江 杭州"));
		assertFalse(anonymous.contains("赵工"));
		assertTrue(new Browser().get("/projectdetail_2.html").contains("<h1>有机茶园</h1>"));
		assertTrue(new Browser().get("/a/projectdetail_77.html").contains("没有该项目"));
		String member = loginAs("wangwu", "pass9012").get("/a/projectdetail_1.html");
		assertTrue(member, member.contains("赵工 创始人") && member.contains("<h3>产品介绍</h3>"));
	}

	@Test
	public void investorsAreListedFilteredAndShown() throws Exception {
		String all = new Browser().get("/investorlist.html");
		assertTrue(all, all.contains("张三</a> 浙江 新能源,教育") && all.contains("共 3 位投资人"));
		String leaders = new Browser().get("/investorlist.html?type=0&province=34");
		assertTrue(leaders, leaders.contains("李四") && !leaders.contains("张三") && leaders.contains("共 1 位投资人"));
		String page = new Browser().get("/userdetail.html?id=10002&type=0");
		assertTrue(page, page.contains("<h1>李四</h1>") && page.contains("地区 浙江,安徽"));
		assertTrue(new Browser().get("/investordetail.html?c=10001").contains("<h1>张三</h1>"));
	}

	@Test
	public void aMemberPublishesAndEditsHisProject() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// The add page carries a new id of the form p plus digits in a hidden field. Every later
		// call in this test edits that project.
		String id = find("projectBasic.project_id\" value=\"(p\\d+)\"", zhangsan.get("/addproject.html"));
		String saved = upload(zhangsan, "/mall/project!saveProjectBasic.do", "projectBasic.project_id", id,
				"projectBasic.project_name", "共享单车", "projectBasic.total_amount", "50", "projectBasic.start_money", "1",
				"projectBasic.preheat_cycle", "5", "projectBasic.raise_cycle", "20", "uploadFile", "@cover.png");
		assertEquals("{\"result\":\"0\",\"message\":\"保存成功 产品ID" + id + "\"}", saved);
		// A freshly saved project has status 99, the same status the open-API insert gives.
		assertEquals("99", store("select status from pif_project where project_id = ?", id));
		// The form amount 50 is stored as 500000.00, so total_amount is multiplied by 10,000 on
		// saving.
		assertEquals("500000.00", store("select financing_amount from pif_project where project_id = ?", id));
		// cover_image holds a path under statics. delete() returning true proves the file was
		// written; it also removes it.
		File cover = new File("src/main/webapp/statics" + store("select cover_image from pif_project where project_id = ?", id));
		assertTrue(cover.getPath(), cover.delete());
		assertTrue(zhangsan.get("/editproject.html?id=" + id).contains("value=\"共享单车\""));

		zhangsan.post("/mall/project!saveProjectTeam.do", "project_id", id, "projectTeam.team_id", "", "projectTeam.member_name", "钱七",
				"projectTeam.position", "CEO", "projectTeam.intro", "", "projectTeam.experience", "", "projectTeam.own_stock", "40",
				"projectTeam.sinaaddr", "", "projectTeam.portrait", "");
		String team = store("select team_id from pif_project_team where project_id = ?", id);
		zhangsan.post("/mall/project!saveProjectTeam.do", "project_id", id, "projectTeam.team_id", team, "projectTeam.member_name", "钱七",
				"projectTeam.position", "董事长", "projectTeam.intro", "", "projectTeam.experience", "", "projectTeam.own_stock", "40",
				"projectTeam.sinaaddr", "", "projectTeam.portrait", "");
		assertEquals("董事长", store("select position from pif_project_team where team_id = ?", team));

		String material = zhangsan.get("/editproject.html?type=public&id=" + id);
		assertTrue(material, material.contains("value=\"920140101001\""));
		zhangsan.post("/mall/project!savePublicInfo.do", "project_id", id, "publicinfo.publicinfo_id", "920140101001",
				"publicinfo.title", "知识产权", "publicinfo.content", "两项专利");
		String info = store("select publicinfo_id from pif_project_publicinfo where project_id = ? and content = '两项专利'", id);
		assertFalse(info.startsWith("920140101"));
		// delpublic naming the row does not remove it; it sets isdetele to 02.
		zhangsan.post("/mall/project!savePublicInfo.do", "project_id", id, "publicinfo.publicinfo_id", info,
				"publicinfo.title", "知识产权", "publicinfo.content", "两项专利", "publicinfo.delpublic", info);
		assertEquals("02", store("select isdetele from pif_project_publicinfo where publicinfo_id = ?", info));

		zhangsan.post("/mall/project!saveProjectBusinessPlan.do", "project_id", id, "projectPlan.content", "先做高校");
		assertTrue(zhangsan.get("/editproject.html?type=plan&id=" + id).contains(">先做高校</textarea>"));
	}

	@Test
	public void editingKeepsToTheRulesOfPublisherAndDraft() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		// A team save for a project that does not exist (p404) is refused with 请先录入基本信息.
		assertEquals("{\"result\":\"0\",\"message\":\"请先录入基本信息\"}",
				lisi.post("/mall/project!saveProjectTeam.do", "project_id", "p404", "projectTeam.member_name", "x"));
		// lisi saves basic info for the unused id p1, which creates p1 owned by lisi's customer
		// number 10002.
		lisi.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p1", "projectBasic.project_name", "别人的项目");
		assertEquals("10002", store("select custid from pif_project where project_id = 'p1'"));
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// zhangsan's rename of lisi's project is not checked by its answer. The store still
		// holding lisi's name shows it was not applied.
		zhangsan.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p1", "projectBasic.project_name", "改名");
		assertEquals("别人的项目", store("select project_name from pif_project where project_id = 'p1'"));
		// A team save aimed at project 1, which zhangsan does not own, leaves its single team row
		// alone.
		zhangsan.post("/mall/project!saveProjectTeam.do", "project_id", "1", "projectTeam.member_name", "x", "projectTeam.position", "",
				"projectTeam.intro", "", "projectTeam.experience", "", "projectTeam.own_stock", "", "projectTeam.sinaaddr", "", "projectTeam.portrait", "");
		assertEquals("1", store("select count(*) from pif_project_team where project_id = '1'"));

		// status holds the HTTP code of the browser's last request. lisi editing project 1, a
		// visitor saving, and wangwu opening the add page are all redirected with 302.
		lisi.get("/editproject.html?id=1");
		assertEquals(302, lisi.status);
		Browser visitor = new Browser();
		visitor.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p2");
		assertEquals(302, visitor.status);
		Browser wangwu = loginAs("wangwu", "pass9012");
		wangwu.get("/editproject.html");
		assertEquals(302, wangwu.status);
		// An .exe cover is refused with the plain answer urlerr. A .png cover returns its path
		// under statics, and that file is deleted afterwards.
		assertEquals("urlerr", upload(zhangsan, "/mall/fileUpload!uploadCoverImage.do", "uploadFile", "@run.exe"));
		String url = upload(zhangsan, "/mall/fileUpload!uploadCoverImage.do", "uploadFile", "@logo.png");
		assertTrue(url, new File("src/main/webapp/statics" + url).delete());
	}

	@Test
	public void aMemberChangesNoTeamOfAnotherMembersProject() throws Exception {
		// Even with the team id and delteam naming project 1's member, zhangsan gets the same
		// refusal as for an unknown project, and the count stays 1.
		String team = store("select team_id from pif_project_team where project_id = '1'");
		assertEquals("{\"result\":\"0\",\"message\":\"请先录入基本信息\"}", loginAs("zhangsan", "pass1234").post("/mall/project!saveProjectTeam.do",
				"project_id", "1", "projectTeam.team_id", team, "projectTeam.delteam", team, "projectTeam.member_name", "赵工", "projectTeam.position", "",
				"projectTeam.intro", "", "projectTeam.experience", "", "projectTeam.own_stock", "", "projectTeam.sinaaddr", "", "projectTeam.portrait", ""));
		assertEquals("1", store("select count(*) from pif_project_team where project_id = '1'"));
	}

	@Test
	public void aCoverThatIsNoPictureIsNotStored() throws Exception {
		// The name is saved but the .jsp cover is not, so cover_image stays null.
		upload(loginAs("zhangsan", "pass1234"), "/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p11",
				"projectBasic.project_name", "封面", "uploadFile", "@cover.jsp");
		assertEquals("封面", store("select project_name from pif_project where project_id = 'p11'"));
		assertNull(store("select cover_image from pif_project where project_id = 'p11'"));
	}

	@Test
	public void aSaveThatTheStoreRefusesIsReportedAsFailed() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// Saving basic info over project 1, which is not zhangsan's, is a store-level failure and
		// answers with result "1". The team and plan failures below answer with result "0" and the
		// same message.
		assertEquals("{\"result\":\"1\",\"message\":\"保存失败\"}", zhangsan.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "1", "projectBasic.project_name", "改名"));
		zhangsan.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p84", "projectBasic.project_name", "长文");
		// new char[4001] is all '\0', so the replace yields 4001 copies of 长. The store refuses
		// text that long for both the team intro and the plan.
		String text = new String(new char[4001]).replace('\0', '长');
		assertEquals("{\"result\":\"0\",\"message\":\"保存失败\"}", zhangsan.post("/mall/project!saveProjectTeam.do", "project_id", "p84",
				"projectTeam.team_id", "", "projectTeam.member_name", "钱七", "projectTeam.position", "CEO", "projectTeam.intro", text,
				"projectTeam.experience", "", "projectTeam.own_stock", "", "projectTeam.sinaaddr", "", "projectTeam.portrait", ""));
		assertEquals("{\"result\":\"0\",\"message\":\"保存失败\"}",
				zhangsan.post("/mall/project!saveProjectBusinessPlan.do", "project_id", "p84", "projectPlan.content", text));
	}

	@Test
	public void thePublisherIssuesTrendsWithFiles() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		// The trends page for product 1 hands out a new pifid in a hidden field.
		String pifid = find("name=\"pifid\" value=\"(\\d+)\"", lisi.get("/piftrends.html?productid=1"));
		assertEquals("{\"result\":\"0\",\"message\":\"信息动态添加成功\"}", lisi.post("/mall/issuetrendaction!addTrend.do",
				"projectid", "1", "pifid", pifid, "piftype", "1", "piftitle", "新站点", "pifcontent", "滨江"));
		// Posting the same pifid again without projectid updates the trend in place, as the new
		// title on the page shows.
		lisi.post("/mall/issuetrendaction!addTrend.do", "pifid", pifid, "piftype", "2", "piftitle", "新站点开通", "pifcontent", "滨江");
		String file = find("\"message\":\"(\\d+)\"", lisi.post("/mall/issuetrendaction!addExtFile.do", "fileinfo",
				"[{\"productid\":\"1\",\"bid\":\"" + pifid + "\",\"sn\":\"1\",\"fname\":\"现场\",\"fpath\":\"/a.jpg\"}]"));
		String page = lisi.get("/piftrends.html?productid=1&pifid=" + pifid);
		assertTrue(page, page.contains("value=\"新站点开通\"") && page.contains(">现场</a>"));
		lisi.post("/mall/issuetrendaction!addExtFile.do", "fileinfo", "[{\"id\":\"" + file + "\",\"isvalid\":\"N\"}]");
		assertFalse(lisi.get("/piftrends.html?productid=1&pifid=" + pifid).contains(">现场</a>"));

		assertEquals("{}", loginAs("zhangsan", "pass1234").post("/mall/issuetrendaction!addTrend.do",
				"projectid", "1", "pifid", "t9", "piftitle", "冒充"));
		assertNull(store("select pifid from pif_trends where pifid = 't9'"));
		lisi.get("/piftrends.html");
		assertEquals(302, lisi.status);
	}

	@Test
	public void aFileThatTheStoreRefusesIsReportedAsFailed() throws Exception {
		// This row carries fextend, and the store refuses it. The answer's result is numeric 0 and
		// no attachment is stored for bid t91.
		String answer = loginAs("lisi", "pass5678").post("/mall/issuetrendaction!addExtFile.do", "fileinfo",
				"[{\"productid\":\"1\",\"bid\":\"t91\",\"sn\":\"1\",\"fname\":\"说明\",\"fpath\":\"/statics/files/readme\",\"fextend\":\"/statics/files/readme\"}]");
		assertTrue(answer, answer.startsWith("{\"result\":0,"));
		assertNull(store("select id from pif_attachment where extendid = 't91'"));
	}

	@Test
	public void applicationsStartWorkflowsAndMarkWhatTheyStandFor() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		// Applying for project 3 sets its checkstatus to 0 and opens a workflow instance. Project
		// 3 appears there as applyid 003, with wsuser built from the customer number and the
		// username.
		assertEquals("{\"result\":1,\"message\":\"提交申请成功\"}",
				lisi.post("/mall/myprojectflow!stockrightWorkFlow.do", "project_id", "3", "type", "00", "title", "项目审核"));
		assertEquals("0", store("select checkstatus from pif_project where project_id = '3'"));
		assertEquals("项目审核", store("select busi_name from bpm_instance where applyid = '003' and wsuser = '10002(lisi)'"));
		// The bond workflow marks the borrow row b801 the same way.
		lisi.post("/mall/myprojectflow!bondrightWorkFlow.do", "project_id", "b801", "type", "01");
		assertEquals("0", store("select checkstatus from pif_borrow where id = 'b801'"));
		assertTrue(lisi.post("/mall/bpm!beInvestor.do").contains("发起流程成功"));
		assertEquals("myProcess:3:519", store("select processuuid from bpm_instance where applyid = '1010002'"));

		// p8 has a name but no cycles, so the application is sent back with
		// err_goto_project_basic. Without a project_id the answer is 没有该项目, and wangwu, who has no
		// customer number, is refused with the message shown.
		lisi.post("/mall/project!saveProjectBasic.do", "projectBasic.project_id", "p8", "projectBasic.project_name", "无周期");
		assertEquals("{\"result\":0,\"message\":\"err_goto_project_basic\"}",
				lisi.post("/mall/myprojectflow!stockrightWorkFlow.do", "project_id", "p8", "type", "00"));
		assertEquals("{\"result\":0,\"message\":\"没有该项目\"}", lisi.post("/mall/myprojectflow!stockrightWorkFlow.do", "type", "00"));
		assertEquals("{\"result\":0,\"message\":\"无法获取到当前用户的custmerno\"}",
				loginAs("wangwu", "pass9012").post("/mall/myprojectflow!stockrightWorkFlow.do", "project_id", "3", "type", "00"));

		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// The leader application is stored under zhangsan's customer number 10001.
		assertEquals("{\"result\":1,\"message\":\"\"}", zhangsan.post("/mall/priorityapply!saveLeaderApplyInfo.do",
				"real_name", "张三", "tel", "13800000001", "plan_invest_project", "智能充电桩"));
		assertEquals("智能充电桩", store("select plan_invest_project from kifp_cif_leader_applyinfo where customerno = '10001'"));
	}

	@Test
	public void anApplicationForTradingRightsIsReportedAsDone() throws Exception {
		// Applying for trading rights with type 20 answers result 1 with 提交成功.
		assertEquals("{\"result\":1,\"message\":\"提交成功\"}", loginAs("lisi", "pass5678").post("/mall/priorityapply!transpriorityapplyWorkFlow.do", "type", "20"));
	}
}
