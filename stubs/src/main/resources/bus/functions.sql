-- The functions that the service bus answers, each under its id in brackets. See the comment
-- of com.websuites.core.BusStore: named parameters come from the call's map, each select is one
-- result set, a select of one column "fail" fails the call with its value, "@route param" runs
-- the function named by that parameter.

-- ==== routing and shared functions (issues 3, 4) ====
[f_kifp_common_call]
@route kifpbexid

[kifp_svc_call]
@route kifpsvcbexid

[f_kfipsvc_excsvc_call]
@route kifpsvcbexid

[f_kfipsvc_otcpsvc_call]
@route kifpsvcbexid

[f_kifpsvc_bex_for_excsvc_common_call]
@route excsvcbexid

[f_kifpsvc_bex_for_otcpsvc_common_call]
@route otcpsvcbexid

[web_kifp_write_log]
insert into web_operate_log (type, cmd, msg, bex_id, err_code, err_msg, run_date, run_time)
values (:TYPE, :CMD, :MSG, :BEX_ID, :ERR_CODE, :ERR_MSG, :RUN_DATE, :RUN_TIME);

[f_get_sys_param_setting]
select param_key, param_value from sys_param_setting where type = :type;

[f_get_all_invest]
select project_id, project_name, custid, status, summary, financing_amount, raised_amount, investor_count, cover_image
from pif_project where (cast(:status as varchar) is null or status = :status)
  and (cast(:project_id as varchar) is null or project_id = :project_id) and (cast(:custid as varchar) is null or custid = :custid)
order by createdate desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_cms_adv_adpng]
select aid, aname, atturl, url from cms_adv where acid = :acid order by sort;

[f_web_kifp_focus_insert]
insert into kifp_focus (custid, objectid, objecttype) values (:custid, :objectid, :objecttype);

[f_web_kifp_focus_delete]
delete from kifp_focus where custid = :custid and objectid = :objectid and objecttype = :objecttype;

[f_web_kifp_focus_select]
select custid, objectid, objecttype from kifp_focus where custid = :custid and objectid = :objectid and objecttype = :objecttype;

-- ==== members: register, log in, e-mail and phone, passwords, profile (issue 5) ====
-- log in: the member by login name (custId) or by QQ openid; "null" stands for the one not given
[f_kifp_get_cust_qq]
select 'unregist' as fail from dual where :openid <> 'null' and not exists (select 1 from kifp_cust where openid = :openid);
select custid as "CUSTID", password as "PASSWORD" from kifp_cust where username = :custId or (:openid <> 'null' and openid = :openid);

[f_kifp_aus_login_new]
select '用户名或密码错误!' as fail from dual
where not exists (select 1 from kifp_cust where custid = :custid and (password = :password or (:openid <> 'null' and openid = :openid)));
select custid, username as custname from kifp_cust where custid = :custid;

[f_kifp_get_cust_info_by_name]
select custno, customerno from kifp_cust where username = :name;

[kifp_cust_investor]
select branchcode as "BRANCHCODE", branchname as "BRANCHNAME" from kifp_cust where customerno = :customerno;


-- ==== accounts and money (issue 6) ====


-- ==== account centre (issue 7) ====


-- ==== crowdfunding projects (issue 8) ====
-- dictionaries by id, one key, or the entries under another dictionary's key (cities of a province)
[f_kifp_get_all_project_dict]
select dict_id, dict_key, dict_value, ref_id, ref_key from kifp_project_dict
where (cast(:dict_id as varchar) is null or dict_id = :dict_id) and (cast(:dict_key as varchar) is null or dict_key = :dict_key)
  and (cast(:ref_id as varchar) is null or ref_id = :ref_id) and (cast(:ref_key as varchar) is null or ref_key = :ref_key)
order by dict_id, sort_num;

-- public projects (or those of one status) by province and industry; sort is one of the eight
-- "'column' desc|asc" strings of ProjectInvestListWidget
[f_select_kifp_project_list_info]
select project_id, project_name, status, summary, cover_image, industry_type, province, city, total_fund, current_fund,
  investor_count, percent, leftdays, count(*) over () as "ROWSCOUNT"
from (select p.*, financing_amount as total_fund, raised_amount as current_fund, datediff(DAY, current_date, enddate) as leftdays,
    case when financing_amount > 0 then round(raised_amount * 100 / financing_amount, 2) else 0 end as percent
  from pif_project p
  where (cast(:status as varchar) is null and status in ('1', '2', '3') or status = :status)
    and (cast(:province as varchar) is null or province = :province)
    and (cast(:industry as varchar) is null or industry_type = :industry)) t
order by case when cast(:sort as varchar) = '''percent'' desc' then percent end desc,
  case when cast(:sort as varchar) = '''percent'' asc' then percent end asc,
  case when cast(:sort as varchar) = '''leftdays'' desc' then leftdays end desc,
  case when cast(:sort as varchar) = '''leftdays'' asc' then leftdays end asc,
  case when cast(:sort as varchar) = '''total_fund'' desc' then total_fund end desc,
  case when cast(:sort as varchar) = '''total_fund'' asc' then total_fund end asc,
  case when cast(:sort as varchar) = '''current_fund'' desc' then current_fund end desc,
  case when cast(:sort as varchar) = '''current_fund'' asc' then current_fund end asc, project_id
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- a project's summary (of one publisher when custid is given)
[kingdom.kifp.get_stock]
select project_id, project_name, custid, status, summary, cover_image, industry_type, province, city, financing_amount,
  raised_amount, investor_count, start_money, peoplemount, enddate,
  case when financing_amount > 0 then round(raised_amount * 100 / financing_amount, 2) else 0 end as percent
from pif_project where project_id = :project_id and (cast(:custid as varchar) is null or custid = :custid);

[kingdom.kifp.get_stock_publicinfo]
select publicinfo_id, title, content from pif_project_publicinfo
where project_id = :project_id and isdetele = :isdetele order by sort_num;

[kingdom.kifp.get_stock_team]
select team_id, member_name, position, intro, experience, own_stock, is_stockholder from pif_project_team
where project_id = :project_id order by sort_num;

-- approved investors, by type, province and industry (codes separated by commas)
[f_kifp_aus_investor_list]
select i.custid, c.custname, i.investortype, coalesce(i.province, '') as province, coalesce(i.industry, '') as industry, i.intro,
  count(*) over () as "ROWSCOUNT"
from kifp_cif_investors i join kifp_cust c on c.customerno = i.custid
where i.status = '1' and i.checkstatus = '1' and (cast(:type as varchar) is null or i.investortype = :type)
  and (cast(:custid as varchar) is null or i.custid = :custid)
  and (cast(:province as varchar) is null or ',' || i.province || ',' like '%,' || :province || ',%')
  and (cast(:industry as varchar) is null or ',' || i.industry || ',' like '%,' || :industry || ',%')
order by i.createtime, i.custid, i.investortype
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_kifp_aus_single_investor]
select i.custid, c.custname, i.investortype, i.province, i.industry, i.intro,
  (select count(distinct projectid) from rds_bal_project where investor = i.custid) as invest_count
from kifp_cif_investors i join kifp_cust c on c.customerno = i.custid
where i.custid = :custid and i.status = '1' and i.checkstatus = '1' order by i.investortype
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- what a member follows: projects (1) and investors (0)
[f_web_kifp_focus_cust_select]
select f.objectid, f.objecttype, coalesce(p.project_name, c.custname) as objectname
from kifp_focus f left join pif_project p on f.objecttype = '1' and p.project_id = f.objectid
  left join kifp_cust c on f.objecttype = '0' and c.customerno = f.objectid
where f.custid = :custid order by f.createtime desc;

-- is the member an approved investor of that type
[f_get_invest_type]
select custid, investortype, status, checkstatus from kifp_cif_investors
where custid = :custid and (cast(:investortype as varchar) is null or investortype = :investortype)
  and (cast(:status as varchar) is null or status = :status) and (cast(:checkstatus as varchar) is null or checkstatus = :checkstatus);

[f_get_pif_project_basic_by_project_id]
select project_id, project_name, custid, summary, industry_type, province, city, financing_amount as total_amount,
  moretotal_amount, start_money, peoplemount, preheat_cycle, raise_cycle, cover_image
from pif_project where project_id = :project_id and (cast(:custid as varchar) is null or custid = :custid);

-- a new project is a draft (status 99) of its publisher; only he may change it
[f_add_pif_project_basic_info]
select '无权修改该项目' as fail from dual where exists (select 1 from pif_project where project_id = :project_id and custid <> :custid);
update pif_project set project_name = :project_name, summary = :summary, industry_type = :industry_type, province = :province,
  city = :city, financing_amount = nullif(cast(:total_amount as varchar), ''), moretotal_amount = nullif(cast(:moretotal_amount as varchar), ''),
  start_money = nullif(cast(:start_money as varchar), ''), peoplemount = nullif(cast(:peoplemount as varchar), ''),
  preheat_cycle = nullif(cast(:preheat_cycle as varchar), ''), raise_cycle = nullif(cast(:raise_cycle as varchar), ''),
  cover_image = coalesce(nullif(cast(:cover_image as varchar), ''), cover_image)
where project_id = :project_id;
insert into pif_project (project_id, project_name, custid, status, summary, industry_type, province, city, financing_amount,
  moretotal_amount, start_money, peoplemount, preheat_cycle, raise_cycle, cover_image, createdate)
select :project_id, :project_name, :custid, '99', :summary, :industry_type, :province, :city, nullif(cast(:total_amount as varchar), ''),
  nullif(cast(:moretotal_amount as varchar), ''), nullif(cast(:start_money as varchar), ''), nullif(cast(:peoplemount as varchar), ''),
  nullif(cast(:preheat_cycle as varchar), ''), nullif(cast(:raise_cycle as varchar), ''), nullif(cast(:cover_image as varchar), ''),
  to_char(current_date, 'YYYYMMDD')
from dual where not exists (select 1 from pif_project where project_id = :project_id);

[f_get_pif_project_team_member_by_id]
select team_id, member_name, position, intro, experience, own_stock, is_stockholder, sinaaddr, portrait, sort_num
from pif_project_team where project_id = :project_id and (cast(:custid as varchar) is null or custid = :custid) order by sort_num;

-- a team member: changed when team_id names one of the project, else added
[f_addPifProjectTeam]
select '无权修改该项目' as fail from dual where not exists (select 1 from pif_project where project_id = :project_id and custid = :custid);
update pif_project_team set member_name = :member_name, position = :position, intro = :intro, experience = :experience,
  own_stock = :own_stock, is_stockholder = :is_stockholder, sinaaddr = :sinaaddr, portrait = :portrait, sort_num = :sort_num
where project_id = :project_id and cast(team_id as varchar) = cast(:team_id as varchar);
insert into pif_project_team (project_id, custid, member_name, position, intro, experience, own_stock, is_stockholder, sinaaddr, portrait, sort_num)
select :project_id, :custid, :member_name, :position, :intro, :experience, :own_stock, :is_stockholder, :sinaaddr, :portrait, :sort_num
from dual where not exists (select 1 from pif_project_team where project_id = :project_id and cast(team_id as varchar) = cast(:team_id as varchar));

[f_del_kifp_project_team_member]
delete from pif_project_team where project_id = :project_id and cast(team_id as varchar) = cast(:team_id as varchar);

[f_get_pif_project_public_info_by_id]
select publicinfo_id, project_id, title, content, isdefault, isdetele, sort_num from pif_project_publicinfo
where (cast(:project_id as varchar) is null or project_id = :project_id) and (cast(:custid as varchar) is null or custid = :custid)
  and (cast(:isdetele as varchar) is null or isdetele = :isdetele) and (cast(:isdefault as varchar) is null or isdefault = :isdefault)
order by sort_num;

[f_addPifPublicInfo]
select '无权修改该项目' as fail from dual where not exists (select 1 from pif_project where project_id = :project_id and custid = :custid);
update pif_project_publicinfo set title = :title, content = :content, isdetele = :isdetele, sort_num = :sort_num
where project_id = :project_id and publicinfo_id = :publicinfo_id;
insert into pif_project_publicinfo (publicinfo_id, project_id, custid, title, content, isdefault, isdetele, sort_num)
select coalesce(nullif(cast(:publicinfo_id as varchar), ''), cast(random_uuid() as varchar)), :project_id, :custid, :title, :content, :isdefault, :isdetele, :sort_num
from dual where not exists (select 1 from pif_project_publicinfo where publicinfo_id = :publicinfo_id);

[f_delete_kifp_project_pulic_info_by_id]
update pif_project_publicinfo set isdetele = :isdetele, sort_num = :sort_num where project_id = :project_id and publicinfo_id = :publicinfo_id;

[f_get_pif_project_businessplan]
select project_id, content, plan_file from pif_project_businessplan
where project_id = :project_id and (cast(:custid as varchar) is null or custid = :custid);

[f_addPifProjectBusinessPlan]
select '无权修改该项目' as fail from dual where not exists (select 1 from pif_project where project_id = :project_id and custid = :custid);
merge into pif_project_businessplan (project_id, custid, content, plan_file) key (project_id) values (:project_id, :custid, :content, :plan_file);

[f_pif_select_trends]
select pifid, projectid, piftype, piftitle, pifcontent, status, createtime from pif_trends
where (cast(:pifid as varchar) is null or pifid = :pifid) and (cast(:projectid as varchar) is null or projectid = :projectid)
  and (cast(:custid as varchar) is null or custid = :custid)
order by createtime desc;

[f_pif_add_trends]
select '无权发布该项目的动态' as fail from dual where not exists (select 1 from pif_project where project_id = :projectid and custid = :custid);
insert into pif_trends (pifid, projectid, custid, piftype, piftitle, pifcontent, status) values (:pifid, :projectid, :custid, :piftype, :piftitle, :pifcontent, :status);

[f_update_trends]
update pif_trends set piftype = :piftype, piftitle = :piftitle, pifcontent = :pifcontent where pifid = :pifid;

[f_pif_select_attachment]
select id, sn, name, extend, size, addr, type from pif_attachment
where objectid = :objectid and objecttype = :objecttype and (cast(:extendid as varchar) is null or extendid = :extendid) order by sn, id;

[f_pif_add_attachment]
insert into pif_attachment (id, objectid, objecttype, extendid, sn, name, extend, size, addr, type, remark)
values (:id, :objectid, :objecttype, :extendid, :sn, :name, :extend, :size, :addr, :type, :remark);

[f_pif_delete_attachment]
delete from pif_attachment where id = :id;

[f_web_kifp_comment_insert]
insert into kifp_comment (commentid, custid, objectid, objecttype, parentid, content, isvalid)
values (:commentid, :custid, :objectid, :objecttype, :parentid, :content, :isvalid);

-- the member's own comments on that object
[f_web_kifp_comment_delete]
update kifp_comment set isvalid = 'N' where custid = :custid and objectid = :objectid and objecttype = :objecttype;

[f_select_kifp_pif_project_basic_info_cycle]
select project_id, preheat_cycle, raise_cycle from pif_project where project_id = :project_id;

-- starts a workflow: an instance waits for the first step's auditor
[f_bpm_workFlowCreate]
insert into bpm_instance (processuuid, wsuser, auditor, busi_name, pk_name, applyid)
values (:processUUID, :wsuser, :user, :busi_name, :pk_name, :applyid);

[f_update_kifp_pif_project_summary_checkstatus]
update pif_project set checkstatus = :checkstatus where project_id = :project_id;

[f_update_kifp_pif_borrow_checkstatus]
update pif_borrow set checkstatus = :checkstatus where id = :id;

[f_insert_kifp_cif_leader_applyinfo]
merge into kifp_cif_leader_applyinfo (customerno, real_name, tel, fav_field, invested_project, quit_project, plan_invest_project)
key (customerno) values (:customerno, :real_name, :tel, :fav_field, :invested_project, :quit_project, :plan_invest_project);

-- a holding of a project that the member (custid) published
[f_get_rds_bal_project_and_trd_order_by]
select r.id as appsheetserialno, r.projectid, r.investor, r.realamount, r.status, r.investstatus, o.sbbh
from rds_bal_project r join pif_project p on p.project_id = r.projectid left join trd_order o on o.zjlsh = r.id
where r.id = :appsheetserialno and p.custid = :custid;

[f_update_rds_project_investstatus]
update rds_bal_project set investstatus = :investstatus where id = :appsheetserialno;

-- credit records of a member (usr_id: login name)
[f_get_kifp_credit_record_by_user_id]
select id, usr_id, credit, type, details, createtime from kifp_credit_record where usr_id = :USR_ID order by id desc;

[f_add_kifp_credit_record]
insert into kifp_credit_record (usr_id, credit, type, details) values (:USR_ID, :CREDIT, :TYPE, :DETAILS);
select id, usr_id, credit, type, details from kifp_credit_record where id = (select max(id) from kifp_credit_record);

[f_delete_kifp_credit_record_id]
select id, usr_id, credit, type, details from kifp_credit_record where cast(id as varchar) = :id;
delete from kifp_credit_record where cast(id as varchar) = :id;

-- investing in a project: the member, his capital account, trade rights and trade password
[f_select_user_details_by_id]
select custid, username, custname, mobiletel, email from kifp_cust where customerno = :custid;

[f_web_qry_bal_capital]
@route kifpsvcbexid

[f_qry_bal_capital]
select customerno, capitalaccount, signstatus, balance, frozen from kifp_capital_account where customerno = :customerno;

[f_get_accountinfo]
select capitalaccount, balance as ky, balance as tb, balance + frozen as zzc from kifp_capital_account where customerno = :customerno;

[f_get_cif_crowfunding_by_custid]
select custid, crowfundingtype, status, checkstatus from kifp_cif_crowfunding
where custid = :custid and (cast(:crowfundingtype as varchar) is null or crowfundingtype = :crowfundingtype)
  and (cast(:status as varchar) is null or status = :status) and (cast(:checkstatus as varchar) is null or checkstatus = :checkstatus);

-- how many others hold the project
[f_kifp_get_project_invester]
select count(distinct investor) as investor from rds_bal_project where projectid = :projectid and investor <> :investor;

[f_dealpassword]
@route kifpsvcbexid

[f_kifp_ua_valipassword]
select '交易密码错误' as fail from dual
where not exists (select 1 from kifp_capital_account where customerno = :customerno and tradepassword = :valipassword);

[f_web_deal_bankaccount]
@route kifpsvcbexid

-- businesscode 121017 freezes the amount of an order, 121018 releases it
[f_fms_sendReqFrozenCaptial]
select '可用资金不足' as fail from dual where cast(:businesscode as varchar) = '121017'
  and not exists (select 1 from kifp_capital_account where customerno = :customerno and balance >= cast(:applicationamount as decimal(16,2)));
insert into kifp_capital_frozen (appsheetserialno, ordersheetserialno, customerno, amount, status)
select 'F' || :ordersheetserialno, :ordersheetserialno, :customerno, cast(:applicationamount as decimal(16,2)), '1'
from dual where cast(:businesscode as varchar) = '121017';
update kifp_capital_account set balance = balance - cast(:applicationamount as decimal(16,2)),
  frozen = frozen + cast(:applicationamount as decimal(16,2))
where customerno = :customerno and cast(:businesscode as varchar) = '121017';
update kifp_capital_account set
  balance = balance + (select coalesce(sum(amount), 0) from kifp_capital_frozen where ordersheetserialno = :ordersheetserialno and status = '1'),
  frozen = frozen - (select coalesce(sum(amount), 0) from kifp_capital_frozen where ordersheetserialno = :ordersheetserialno and status = '1')
where customerno = :customerno and cast(:businesscode as varchar) = '121018';
update kifp_capital_frozen set status = '0' where ordersheetserialno = :ordersheetserialno and cast(:businesscode as varchar) = '121018';
select appsheetserialno from kifp_capital_frozen where ordersheetserialno = :ordersheetserialno;

[f_addupdealbal]
insert into rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
values (:id, :projectid, :investor, :originator, :investamount, :realamount, :investtype, :investdate, :investtime, :repaystatus, :status);

-- the project's raised amount and investors are those of its holdings
[f_modify_kifp_addcurrentmount]
update pif_project p set raised_amount = (select coalesce(sum(realamount), 0) from rds_bal_project where projectid = p.project_id),
  investor_count = (select count(distinct investor) from rds_bal_project where projectid = p.project_id)
where project_id = :project_id;

[f_add_kifp_deal_order]
insert into trd_order (sbbh, sbrq, sbsj, fxrdm, cpdm, khlm, smrjg, investamount, interest, charge, typeid, status, zjlsh)
values (:sbbh, :sbrq, :sbsj, :fxrdm, :cpdm, :khlm, :smrjg, :investamount, :interest, :charge, :typeid, :status, :zjlsh);

[f_del_kifp_bal_project]
delete from rds_bal_project where id = :id;

[f_del_kifp_order]
delete from trd_order where sbbh = :sbbh;


-- ==== bonds (issue 9) ====


-- ==== content: news, finance page, products, quotations (issue 10) ====
-- basic quotation of a kesb node: its market, then its products
[802033]
select kesbnode, market_name, trade_date from kesb_market where kesbnode = :kesbnode;
select product_code, product_name, last_price, change_rate, volume from kesb_quotation where kesbnode = :kesbnode order by product_code;


-- ==== developers and the open API (issue 11) ====


