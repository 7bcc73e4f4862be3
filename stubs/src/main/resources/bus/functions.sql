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
select project_id, project_name, status, summary, financing_amount, raised_amount, investor_count, cover_image
from pif_project where status = :status order by createdate desc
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
-- log in: the member by login name (custId) or by QQ openid; "null" stands for the one not given.
-- A QQ openid always has its row, with the member bound to it or none ("unregist" at the login).
[f_kifp_get_cust_qq]
select c.custid as "CUSTID", c.password as "PASSWORD" from dual left join kifp_cust c
on (cast(:openid as varchar) = 'null' and c.username = :custId) or (cast(:openid as varchar) <> 'null' and c.openid = :openid)
where cast(:openid as varchar) <> 'null' or c.custid is not null;

[f_kifp_aus_login_new]
select 'unregist' as fail from dual where :openid <> 'null' and not exists (select 1 from kifp_cust where openid = :openid);
select '用户名或密码错误!' as fail from dual
where not exists (select 1 from kifp_cust where custid = :custid and (password = :password or (:openid <> 'null' and openid = :openid)));
select custid, username as custname from kifp_cust where custid = :custid;

[f_kifp_get_cust_info_by_name]
select custno, customerno, custid as customerno1 from kifp_cust where username = :name;

[kifp_cust_investor]
select branchcode as "BRANCHCODE", branchname as "BRANCHNAME" from kifp_cust where customerno = :customerno;

[f_kifp_aus_login]
select '用户名或密码错误!' as fail from dual where not exists (select 1 from kifp_cust where username = :custId and password = :password);
select custid, username as custname from kifp_cust where username = :custId;

[api_cust_login]
select '用户名或密码错误!' as fail from dual where not exists (select 1 from kifp_cust where username = :name and password = :password);
select custid, username as name from kifp_cust where username = :name;

[api_get_cust_info_by_name]
select custno, customerno, custid as customerno1 from kifp_cust where username = :name;

[api_get_cust_branchcode]
select branchcode as "BRANCHCODE", branchname as "BRANCHNAME" from kifp_cust where customerno = :customerno;

-- register: live checks, the new customer number, the member row
[f_web_kifp_get_loginname]
select custid, username from kifp_cust where username = :username;

[f_select_all_user]
select custid, username, mobiletel, email from kifp_cust where mobiletel = :mobiletelno or email = :email;

[f_aus_authone_exists]
select username as name, mobiletel from kifp_cust where username = :name or mobiletel = :mobiletelno;

[api_get_all_cif_user]
select custid, username from kifp_cust where mobiletel = :mobiletelno;

[f_qry_invitor_exists]
select custid from kifp_cust where username = :name;

[api_qry_invitor_exists]
select custid from kifp_cust where username = :name;

[f_get_aus_info_forget_pwd]
select custid, username from kifp_cust where username = :username and mobiletel = :mobiletelno;

[api_get_name_phone]
select custid, username from kifp_cust where username = :username and mobiletel = :mobiletelno;

[f_web_apply_custid]
select cast(next value for kifp_custid_seq as varchar) as code from dual;

[f_web_insertCustinfo]
select '用户名不能为空' as fail from dual where coalesce(cast(:username as varchar), '') = '';
select '密码不能为空' as fail from dual where coalesce(cast(:password as varchar), '') = '';
select '用户名已被注册！' as fail from dual where exists (select 1 from kifp_cust where username = :username);
insert into kifp_cust (custid, username, password, customerno, mobiletel, email, openid, custtype, status, createdate)
values (:custid, :username, :password, '-1', :mobiletel, nullif(cast(:email as varchar), ''), nullif(cast(:openid as varchar), ''),
  nullif(cast(:custtype as varchar), ''), '0', formatdatetime(current_timestamp, 'yyyyMMdd'));

[f_kifp_insert_cust_binding]
update kifp_cust set customerno = :customerno, invitorid = nullif(cast(:invitorid as varchar), '-1') where custid = :custid;

[api_check_aus_exists]
select '该手机已被注册！' as fail from dual
where coalesce(cast(:mobiletelno as varchar), '') <> '' and exists (select 1 from kifp_cust where mobiletel = :mobiletelno);
select '用户名已被注册！' as fail from dual
where coalesce(cast(:name as varchar), '') <> '' and exists (select 1 from kifp_cust where username = :name);

[api_bex_cust_register]
select '用户名不能为空' as fail from dual where coalesce(cast(:name as varchar), '') = '';
select '密码不能为空' as fail from dual where coalesce(cast(:password as varchar), '') = '';
insert into kifp_cust (custid, username, password, customerno, mobiletel, invitorid, status, createdate)
values (cast(next value for kifp_custid_seq as varchar), :name, :password, '-1', :mobiletelno, :invitorid, '0', formatdatetime(current_timestamp, 'yyyyMMdd'));
select custid, username as name from kifp_cust where username = :name;

-- the mall's tokens (through f_kfipsvc_otcpsvc_call)
[f_mall_register]
insert into kifp_mall_token (tokenid, custid) select cast(random_uuid() as varchar), custid from kifp_cust where custid = :custid and password = :password;
select tokenid from kifp_mall_token where id = (select max(id) from kifp_mall_token where custid = :custid and status = '1')
and exists (select 1 from kifp_cust where custid = :custid and password = :password);

[f_mall_logout]
update kifp_mall_token set status = '0' where tokenid = :tokenid;

[f_update_owner_of_token]
select '令牌无效' as fail from dual where not exists (select 1 from kifp_mall_token where tokenid = :tokenid and status = '1');
update kifp_mall_token set owner = :customerno where tokenid = :tokenid;

-- messages: templates, SMS and e-mail land in bus_outbox
[kifp_web_get_template_by_id]
select template as "TEMPLATE" from kifp_template where nid = :nid;

[api_get_notice_template]
select template as "TEMPLATE" from kifp_template where nid = :nid;

[f_kifp_sendSms]
select '手机号未传入!' as fail from dual where coalesce(cast(:phones as varchar), '') = '';
insert into bus_outbox (channel, receiver, content) values ('sms', :phones, :content);

[f_kifp_sendMail]
insert into bus_outbox (channel, receiver, subject, content) values ('mail', :tomailaddr, '邮箱验证', :text);

-- a code made by the bus for the member's phone (or the phone given)
[api_qry_phone_code]
select '手机号不存在' as fail from dual where coalesce(cast(:mobile as varchar), '') = ''
and not exists (select 1 from kifp_cust where custid = :custid and mobiletel is not null);
insert into kifp_phone_code (custid, phone, code)
values (:custid, coalesce(nullif(cast(:mobile as varchar), ''), (select mobiletel from kifp_cust where custid = :custid)),
  lpad(cast(cast(floor(rand() * 1000000) as int) as varchar), 6, '0'));
insert into bus_outbox (channel, receiver, content)
select 'sms', c.phone, replace(t.template, '[@validateCode]', c.code) from kifp_phone_code c, kifp_template t
where c.id = (select max(id) from kifp_phone_code) and t.nid = 'p_send_sms';
select phone as "phoneNum", code as "validataCode" from kifp_phone_code where id = (select max(id) from kifp_phone_code);

-- e-mail verification links
[add_kifp_email_validate_record]
insert into kifp_email_validate (id, userid, emailaddress, content, validatecode, isactivated, sdate, stime)
values (:ID, :USERID, :EMAILADDRESS, :CONTENT, :VALIDATECODE, :ISACTIVATED, :SDATE, :STIME);

[api_send_email_http]
insert into bus_outbox (channel, receiver, subject, content) values ('mail', :tomailaddr, '邮箱验证', :text);
insert into kifp_email_validate (id, userid, emailaddress, content, validatecode, isactivated, sdate, stime)
values (cast(random_uuid() as varchar), :USERID, :EMAILADDRESS, :CONTENT, :VALIDATECODE, :ISACTIVATED, :SDATE, :STIME);

[get_kifp_email_validate_record_by_user_id]
select validatecode as "VALIDATECODE", emailaddress as "EMAILADDRESS", userid as "USERID", sdate as "SDATE", stime as "STIME"
from kifp_email_validate where content = :CONTENT and isactivated = 'false';

[update_email_info4activate]
update kifp_cust set email = :EMAIL where custid = :CUSTID;
update kifp_email_validate set isactivated = 'true' where userid = :CUSTID and emailaddress = :EMAIL;

-- phone
[f_web_kifp_get_ausauthone]
select mobiletel as "MOBILETELNO", email as "EMAIL" from kifp_cust where username = :username;

[f_web_updateAuthOne]
select '手机号不能为空' as fail from dual where coalesce(cast(:mobiletelno as varchar), '') = '';
update kifp_cust set mobiletel = :mobiletelno where custid = :custid;

[api_upd_aus_phone]
select '手机号不能为空' as fail from dual where coalesce(cast(:mobiletel as varchar), '') = '';
update kifp_cust set mobiletel = :mobiletel where custid = :custid;

[f_web_sel_user_info_by_id]
select certificateno, custname as chinesename, email as emailaddress, mobiletel from kifp_cust where customerno = :customerno;

[api_get_sel_user_info]
select certificateno from kifp_cust where customerno = :customerno;

-- passwords
[f_web_updatePass]
select '新密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '用户不存在' as fail from dual where not exists (select 1 from kifp_cust where custid = :customerno);
update kifp_cust set password = :npassword where custid = :customerno;

[api_bex_modify_aus_pwd]
select '新密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '用户不存在' as fail from dual where not exists (select 1 from kifp_cust where custid = :custid);
update kifp_cust set password = :npassword where custid = :custid;

[f_web_ua_updCapPassword]
select '交易密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '请先开户' as fail from dual where not exists (select 1 from kifp_cust where customerno = :customerno and customerno <> '-1');
update kifp_cust set tradepassword = :npassword where customerno = :customerno;

[api_set_trade_password]
select '交易密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '请先开户' as fail from dual where not exists (select 1 from kifp_cust where customerno = :customerno and customerno <> '-1');
update kifp_cust set tradepassword = :npassword where customerno = :customerno;

-- security questions of a customer
[kifp_web_kifp_get_qanda_by_no]
select q1 as "Q1", ans1 as "ANS1", q2 as "Q2", ans2 as "ANS2", q3 as "Q3", ans3 as "ANS3" from kifp_cust_qanda where customerno = :customerno;

[api_get_cust_qanda]
select q1 as "Q1", ans1 as "ANS1", q2 as "Q2", ans2 as "ANS2", q3 as "Q3", ans3 as "ANS3" from kifp_cust_qanda where customerno = :customerno;

[kifp_web_kifp_delete_qanda]
delete from kifp_cust_qanda where customerno = :customerno;

[kifp_web_kifp_insert_qanda]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
select '安全问题的答案不能为空' as fail from dual where coalesce(cast(:ANS1 as varchar), '') = '' or coalesce(cast(:ANS2 as varchar), '') = '' or coalesce(cast(:ANS3 as varchar), '') = '';
insert into kifp_cust_qanda (customerno, q1, ans1, q2, ans2, q3, ans3) values (:customerno, :Q1, :ANS1, :Q2, :ANS2, :Q3, :ANS3);

[api_set_safe_qa]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
select '安全问题的答案不能为空' as fail from dual where coalesce(cast(:ANS1 as varchar), '') = '' or coalesce(cast(:ANS2 as varchar), '') = '' or coalesce(cast(:ANS3 as varchar), '') = '';
merge into kifp_cust_qanda (customerno, q1, ans1, q2, ans2, q3, ans3) key (customerno) values (:customerno, :Q1, :ANS1, :Q2, :ANS2, :Q3, :ANS3);

-- dictionaries (the security questions, the profile's industries and provinces, ID kinds)
[f_kifp_get_all_project_dict]
select dict_id, dict_key, dict_value, dict_name from kifp_project_dict
where (cast(:dict_id as varchar) is null or dict_id = :dict_id) and (cast(:dict_key as varchar) is null or dict_key = :dict_key)
and (cast(:ref_id as varchar) is null or ref_id = :ref_id) and (cast(:ref_key as varchar) is null or ref_key = :ref_key)
order by dict_id, dict_key;

[api_get_dict]
select dict_key, dict_value from kifp_project_dict where dict_id = :dict_id order by dict_key;

[f_get_spm_dict]
select dict_key, dict_value from kifp_project_dict where dict_id = :dictitem order by dict_key;

-- profile of a customer
[api_qry_cust_baseinfo]
select b.customerno, b.industry, i.dict_value as industryname, b.province, p.dict_value as provincename, b.city, b.income,
  b.company, b.address, b.headicon
from kifp_cust_baseinfo b
left join kifp_project_dict i on i.dict_id = 'D00002' and i.dict_key = b.industry
left join kifp_project_dict p on p.dict_id = 'D00003' and p.dict_key = b.province
where b.customerno = :customerno;

[api_upd_cust_capinfo]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
insert into kifp_cust_baseinfo (customerno) select :customerno from dual where not exists (select 1 from kifp_cust_baseinfo where customerno = :customerno);
update kifp_cust_baseinfo set industry = coalesce(:industry, industry), province = coalesce(:province, province), city = coalesce(:city, city),
  income = coalesce(:income, income) where customerno = :customerno;

[f_update_custbaseinfo]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
insert into kifp_cust_baseinfo (customerno) select :customerno from dual where not exists (select 1 from kifp_cust_baseinfo where customerno = :customerno);
update kifp_cust_baseinfo set company = coalesce(:company, company), address = coalesce(:address, address) where customerno = :customerno;

-- the head icon: custid carries the customer number
[f_web_kifp_update_cust_headicon]
select '请先开户' as fail from dual where coalesce(cast(:custid as varchar), '-1') = '-1';
select '头像不能为空' as fail from dual where coalesce(cast(:headicon as varchar), '') = '';
insert into kifp_cust_baseinfo (customerno) select :custid from dual where not exists (select 1 from kifp_cust_baseinfo where customerno = :custid);
update kifp_cust_baseinfo set headicon = :headicon where customerno = :custid;

[kifp_web_materials_insert]
select '请先登录' as fail from dual where cast(:custid as varchar) is null;
select '材料路径不能为空' as fail from dual where coalesce(cast(:path as varchar), '') = '';
insert into kifp_cust_materials (id, custid, customerno, name, type, type_name, path, size, result, flag)
values (:id, :custid, :customerno, :name, :type, :type_name, :path, :size, :result, :flag);


-- ==== accounts and money (issue 6) ====


-- ==== account centre (issue 7) ====


-- ==== crowdfunding projects (issue 8) ====


-- ==== bonds (issue 9) ====


-- ==== content: news, finance page, products, quotations (issue 10) ====
-- basic quotation of a kesb node: its market, then its products
[802033]
select kesbnode, market_name, trade_date from kesb_market where kesbnode = :kesbnode;
select product_code, product_name, last_price, change_rate, volume from kesb_quotation where kesbnode = :kesbnode order by product_code;


-- ==== developers and the open API (issue 11) ====


