-- Stand-in for the service bus (see README, "Stand-ins"): the functions that it answers, each under its id in brackets. See the comment
-- of com.websuites.core.BusStore: named parameters come from the call's map, each select is one
-- result set, a select of one column "fail" fails the call with its value, "@route param" runs
-- the function named by that parameter.

-- ==== routing and shared functions ====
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

-- the projects by status, for the home and finance pages: rownum caps the rows
[f_get_all_invest]
select project_id, project_name, custid, status, summary, financing_amount, raised_amount, investor_count, cover_image,
  financing_amount as total_fund, raised_amount as current_fund, province, city, industry_type, plan_view, view_count
from pif_project where (cast(:status as varchar) is null or status = :status)
  and (cast(:project_id as varchar) is null or project_id = :project_id) and (cast(:custid as varchar) is null or custid = :custid)
order by createdate desc
limit coalesce(cast(:rownum as int), cast(:pageSize as int), 100) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_cms_adv_adpng]
select aid, aname, atturl, url from cms_adv where acid = :acid order by sort;

[f_web_kifp_focus_insert]
insert into kifp_focus (custid, objectid, objecttype) values (:custid, :objectid, :objecttype);

[f_web_kifp_focus_delete]
delete from kifp_focus where custid = :custid and objectid = :objectid and objecttype = :objecttype;

[f_web_kifp_focus_select]
select custid, objectid, objecttype from kifp_focus where custid = :custid and objectid = :objectid and objecttype = :objecttype;

-- ==== members: register, log in, e-mail and phone, passwords, profile ====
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
select '会员不存在' as fail from dual where not exists (select 1 from kifp_cust where custid = :custid);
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

-- a customer's member, and the holder's name and ID number of his capital account
[f_web_sel_user_info_by_id]
select a.certificateno, a.investorname as chinesename, c.email as emailaddress, c.mobiletel
from kifp_cust c left join acct_capital a on a.customerno = c.customerno where c.customerno = :customerno and c.customerno <> '-1';

-- the security centre's member: the name is the account holder's, as the opening stored it
[api_get_sel_user_info]
select a.investorname as chinesename, c.mobiletel, c.email as emailaddress, a.certificateno
from kifp_cust c left join acct_capital a on a.customerno = c.customerno where c.customerno = :customerno and c.customerno <> '-1';

-- passwords
[f_web_updatePass]
select '新密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '用户不存在' as fail from dual where not exists (select 1 from kifp_cust where custid = :customerno);
update kifp_cust set password = :npassword where custid = :customerno;

[api_bex_modify_aus_pwd]
select '新密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '用户不存在' as fail from dual where not exists (select 1 from kifp_cust where custid = :custid);
update kifp_cust set password = :npassword where custid = :custid;

-- the trade password is the capital account's (accounts and money: f_web_ua_updCapPassword)
[api_set_trade_password]
select '交易密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno);
update acct_capital set password = :npassword where customerno = :customerno;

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


-- ==== accounts and money ====
-- calls that carry the function they run in kifpsvcbexid
[f_web_qry_bal_capital]
@route kifpsvcbexid

[f_web_account_webapply]
@route kifpsvcbexid

[f_web_account_addinvestor]
@route kifpsvcbexid

[f_web_account_bindbank]
@route kifpsvcbexid

[f_web_account_bindbankaccount]
@route kifpsvcbexid

[f_web_cif_cancel_cust]
@route kifpsvcbexid

[f_web_ua_isExistAcctcapital]
@route kifpsvcbexid

[f_web_ua_updCapPassword]
@route kifpsvcbexid

[f_web_spm_trade_sysdate]
@route kifpsvcbexid

[f_bex_mony_in_out]
@route kifpsvcbexid

[f_web_remote_kifp_add_riskinfo]
@route kifpsvcbexid

[f_dealpassword]
@route kifpsvcbexid

[f_web_deal_bankaccount]
@route kifpsvcbexid

-- today, and tradestatus 1 when the market is open (not a weekend or holiday)
[f_spm_trade_sysdate]
select formatdatetime(current_timestamp, 'yyyyMMdd') as sysdate,
  case when iso_day_of_week(current_date) > 5 or exists (select 1 from spm_holiday where holiday = formatdatetime(current_timestamp, 'yyyyMMdd'))
  then '0' else '1' end as tradestatus
from dual;

-- the banks signed with a customer's capital account (at login, charge and withdraw)
[f_qry_bal_capital]
select s.capitalaccount, s.bankcode as channelcode, s.channelno, b.channelname, b.banklogo, s.depositaccount, s.signstatus
from acct_bank_sign s join acct_bank b on b.bankcode = s.bankcode
where s.customerno = :customerno and s.signstatus <> '0' order by s.id desc;

-- banks and what they ask for in a business (10000 sign, 12001 transfer); no bankcode: every bank
[f_get_bank_config]
select b.bankcode, b.bankcode as channelcode, b.channelno, b.channelname, b.banklogo, c.isspecify, c.vacard, c.vacardpwd, c.vatradepwd, c.vacardaccount
from acct_bank b join acct_bank_config c on c.bankcode = b.bankcode
where c.businesscode = :businesscode and (coalesce(cast(:bankcode as varchar), '') = '' or b.bankcode = :bankcode) order by b.sort;

[api_get_acct_deposit]
select b.banklogo, b.channelname from acct_bank b where b.bankcode = :bankcode;

-- branches to open an account at
[api_get_branchcode]
select branchcode, branchname from acct_branch order by branchcode;

-- an application to open an account; a new customer gets his customer number here
[f_kifpsvc_account_webapply]
select '姓名不能为空' as fail from dual where coalesce(cast(:investorname as varchar), '') = '';
select '证件号码不能为空' as fail from dual where coalesce(cast(:certificateno as varchar), '') = '';
select '请设置交易密码' as fail from dual where coalesce(cast(:tradepassword as varchar), '') = '';
select '该客户已开户' as fail from dual where exists (select 1 from acct_capital where customerno = :customerno);
select '该证件号码已开户' as fail from dual where exists (select 1 from acct_capital where certificateno = :certificateno);
select '营业网点不存在' as fail from dual where :branchcodeflag = '1' and not exists (select 1 from acct_branch where branchcode = :branchcode);
insert into acct_apply (customerno, individualorinstitution, investorname, certificatetype, certificateno, tradepassword, branchcode, address, applydate)
values (coalesce(cast(:customerno as varchar), cast(next value for acct_customerno_seq as varchar)), coalesce(cast(:individualorinstitution as varchar), '0'),
  :investorname, coalesce(cast(:certificatetype as varchar), '0'),
  :certificateno, :tradepassword, case when :branchcodeflag = '1' then :branchcode else (select branchcode from acct_branch where isdefault = '1') end,
  :address, formatdatetime(current_timestamp, 'yyyyMMdd'));
select appsheetserialno, customerno from acct_apply where appsheetserialno = (select max(appsheetserialno) from acct_apply);

-- opens the account applied for (applyid) for the customer who applied: capital account "8" +
-- customer number, with the password applied for
[f_kifpsvc_account_addinvestor]
select '开户申请不存在' as fail from dual where not exists (select 1 from acct_apply where appsheetserialno = cast(:applyid as int) and status = '00');
insert into acct_capital (capitalaccount, customerno, custno, investorname, individualorinstitution, certificatetype, certificateno, branchcode, password, opendate)
select '8' || customerno, customerno, 'C' || customerno, coalesce(cast(:investorname as varchar), investorname), individualorinstitution, certificatetype,
  certificateno, branchcode, tradepassword, formatdatetime(current_timestamp, 'yyyyMMdd')
from acct_apply where appsheetserialno = cast(:applyid as int);
update acct_apply set status = '01' where appsheetserialno = cast(:applyid as int);
select a.custno, a.customerno, a.capitalaccount from acct_capital a join acct_apply p on p.customerno = a.customerno
where p.appsheetserialno = cast(:applyid as int);

-- signs a customer's capital account with a bank (三方存管): with the card when one is given
-- (signstatus 2), else the card is named at the bank (1)
[f_kifpsvc_account_bindbank]
select '客户未开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and status = '0');
select '请选择银行' as fail from dual where coalesce(cast(:channelcode as varchar), '') = '';
select '无此银行配置信息' as fail from dual where not exists (select 1 from acct_bank where bankcode = :channelcode);
select '已签约三方存管' as fail from dual where exists (select 1 from acct_bank_sign where customerno = :customerno and signstatus <> '0');
select '请输入银行卡号' as fail from dual where coalesce(cast(:bankaccount as varchar), '') = ''
  and exists (select 1 from acct_bank_config where bankcode = :channelcode and businesscode = '10000' and isspecify = '0');
select '银行卡号或密码错误' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> ''
  and not exists (select 1 from acct_bank_card where bankaccount = :bankaccount and bankcode = :channelcode and bankpwd = :bankpwd);
select '银行卡户名与证件不符' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> '' and not exists
  (select 1 from acct_bank_card k join acct_capital a on a.certificateno = k.certificateno where k.bankaccount = :bankaccount and a.customerno = :customerno);
insert into acct_bank_sign (customerno, capitalaccount, bankcode, channelno, depositaccount, signstatus, signdate)
select a.customerno, a.capitalaccount, b.bankcode, b.channelno, nullif(cast(:bankaccount as varchar), ''),
  case when coalesce(cast(:bankaccount as varchar), '') = '' then '1' else '2' end, formatdatetime(current_timestamp, 'yyyyMMdd')
from acct_capital a, acct_bank b where a.customerno = :customerno and b.bankcode = :channelcode;
select customerno, capitalaccount, channelno, depositaccount, signstatus from acct_bank_sign where customerno = :customerno and signstatus <> '0';

[f_kifpsvc_account_bindbankaccount]
select '客户未开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and status = '0');
select '请选择银行' as fail from dual where coalesce(cast(:channelcode as varchar), '') = '';
select '无此银行配置信息' as fail from dual where not exists (select 1 from acct_bank where bankcode = :channelcode);
select '已签约三方存管' as fail from dual where exists (select 1 from acct_bank_sign where customerno = :customerno and signstatus <> '0');
select '请输入银行卡号' as fail from dual where coalesce(cast(:bankaccount as varchar), '') = ''
  and exists (select 1 from acct_bank_config where bankcode = :channelcode and businesscode = '10000' and isspecify = '0');
select '银行卡号或密码错误' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> ''
  and not exists (select 1 from acct_bank_card where bankaccount = :bankaccount and bankcode = :channelcode and bankpwd = :bankpwd);
select '银行卡户名与证件不符' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> '' and not exists
  (select 1 from acct_bank_card k join acct_capital a on a.certificateno = k.certificateno where k.bankaccount = :bankaccount and a.customerno = :customerno);
insert into acct_bank_sign (customerno, capitalaccount, bankcode, channelno, depositaccount, signstatus, signdate)
select a.customerno, a.capitalaccount, b.bankcode, b.channelno, nullif(cast(:bankaccount as varchar), ''),
  case when coalesce(cast(:bankaccount as varchar), '') = '' then '1' else '2' end, formatdatetime(current_timestamp, 'yyyyMMdd')
from acct_capital a, acct_bank b where a.customerno = :customerno and b.bankcode = :channelcode;
select customerno, capitalaccount, channelno, depositaccount, signstatus from acct_bank_sign where customerno = :customerno and signstatus <> '0';

-- undoes the opening of an account (refused while money is left in it)
[f_remote_cif_cancel_cust]
select '资金余额不为零，不能销户' as fail from dual where exists (select 1 from acct_capital where customerno = :customerno and balance <> 0);
delete from acct_bank_sign where customerno = :customerno;
delete from acct_capital where customerno = :customerno;
update acct_apply set status = '03' where customerno = :customerno and status = '01';

-- binds a member (custid) to a customer number, "-1" to none; the member takes the account's branch
[kifp_wr_update_kifp_cust_binding]
select '客户不存在' as fail from dual
where coalesce(cast(:customerno as varchar), '') <> '-1' and not exists (select 1 from acct_capital where customerno = :customerno);
update kifp_cust set customerno = :customerno,
  branchcode = (select a.branchcode from acct_capital a where a.customerno = :customerno),
  branchname = (select r.branchname from acct_capital a join acct_branch r on r.branchcode = a.branchcode where a.customerno = :customerno)
where custid = :custid;

[f_kifp_insert_cust_cust_base_info]
merge into acct_cust_base_info (custid, customerno, createdate, createtime) key (custid) values (:custid, :customerno, :date, :time);

-- the customer number a member is bound to (as custid) and his login name
[f_get_cif_custbinding]
select customerno as custid, username as name from kifp_cust where custid = :custid;

-- the members bound to the customer of a capital account
[f_web_get_capitalaccount]
select c.custid, c.username from kifp_cust c join acct_capital a on a.customerno = c.customerno where a.capitalaccount = :capitalaccount;

-- the customer of a capital account, given its holder's certificate number and its password
[f_ua_isExistAcctcapital]
select customerno, capitalaccount from acct_capital
where capitalaccount = :capitalaccount and certificateno = :certificateno and password = :opassword and status = '0';

-- sets the capital (trade) password of a customer's account
[f_ua_updCapPassword]
select '新密码不能为空' as fail from dual where coalesce(cast(:npassword as varchar), '') = '';
select '客户未开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno);
update acct_capital set password = :npassword where customerno = :customerno;

-- checks the trade password of a customer's account (investing)
[f_kifp_ua_valipassword]
select '交易密码错误' as fail from dual
where not exists (select 1 from acct_capital where customerno = :customerno and password = :valipassword);

-- businesscode 121017 freezes the amount of an order on the customer's account (of what is
-- available), 121018 releases what the order froze
[f_fms_sendReqFrozenCaptial]
select '可用资金不足' as fail from dual where cast(:businesscode as varchar) = '121017' and not exists (select 1 from acct_capital
  where customerno = :customerno and status = '0' and balance - frozen >= cast(:applicationamount as decimal(16,2)));
insert into acct_capital_frozen (appsheetserialno, ordersheetserialno, customerno, amount, status)
select 'F' || :ordersheetserialno, :ordersheetserialno, :customerno, cast(:applicationamount as decimal(16,2)), '1'
from dual where cast(:businesscode as varchar) = '121017';
update acct_capital set frozen = frozen + cast(:applicationamount as decimal(16,2))
where customerno = :customerno and cast(:businesscode as varchar) = '121017';
update acct_capital set frozen = frozen
  - (select coalesce(sum(amount), 0) from acct_capital_frozen where ordersheetserialno = :ordersheetserialno and status = '1')
where customerno = :customerno and cast(:businesscode as varchar) = '121018';
update acct_capital_frozen set status = '0' where ordersheetserialno = :ordersheetserialno and cast(:businesscode as varchar) = '121018';
select appsheetserialno from acct_capital_frozen where ordersheetserialno = :ordersheetserialno;

-- a customer's account and bank signing state (singstatus, as its caller spells it)
[f_get_capitalaccout_status]
select max(a.status) as status, max(s.signstatus) as singstatus
from acct_capital a left join acct_bank_sign s on s.capitalaccount = a.capitalaccount and s.signstatus <> '0' where a.customerno = :customerno;

-- cancels a bank signing (11004 with a card, 11014 named), given the capital password
[f_ua_sendReqCloseAcctDeposit]
select '资金密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :password);
select '未找到三方存管签约' as fail from dual where not exists (select 1 from acct_bank_sign where customerno = :customerno and bankcode = :channelcode
  and signstatus = case :businesscode when '11004' then '2' when '11014' then '1' end);
update acct_bank_sign set signstatus = '0' where customerno = :customerno and bankcode = :channelcode and signstatus <> '0';

-- 撤销三方存管: the capital password, and the card's password when signed with a card
[api_close_bank_acct]
select '资金密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :password);
select '未找到三方存管签约' as fail from dual
where not exists (select 1 from acct_bank_sign where customerno = :customerno and bankcode = :channelcode and signstatus <> '0');
select '银行密码错误' as fail from dual where exists (select 1 from acct_bank_sign s join acct_bank_card k on k.bankaccount = s.depositaccount
  where s.customerno = :customerno and s.bankcode = :channelcode and s.signstatus = '2' and k.bankpwd <> :bankpwd);
update acct_bank_sign set signstatus = '0' where customerno = :customerno and bankcode = :channelcode and signstatus <> '0';

-- opens a member's account in one step (customer number = member number): application, capital
-- account with the password capitalpwd, bank signing, binding
[api_bex_cust_openaccount]
select '请先登录' as fail from dual where not exists (select 1 from kifp_cust where custid = :custid);
select '姓名不能为空' as fail from dual where coalesce(cast(:certificatename as varchar), '') = '';
select '证件号码不能为空' as fail from dual where coalesce(cast(:certificateno as varchar), '') = '';
select '请设置交易密码' as fail from dual where coalesce(cast(:capitalpwd as varchar), '') = '';
select '该会员已开户' as fail from dual
where exists (select 1 from kifp_cust where custid = :custid and customerno <> '-1') or exists (select 1 from acct_capital where customerno = :custid);
select '该证件号码已开户' as fail from dual where exists (select 1 from acct_capital where certificateno = :certificateno);
select '营业网点不存在' as fail from dual
where coalesce(cast(:branchcode as varchar), '') <> '' and not exists (select 1 from acct_branch where branchcode = :branchcode);
select '请选择银行' as fail from dual where not exists (select 1 from acct_bank where bankcode = :channelcode);
select '请输入银行卡号' as fail from dual where coalesce(cast(:bankaccount as varchar), '') = ''
  and exists (select 1 from acct_bank_config where bankcode = :channelcode and businesscode = '10000' and isspecify = '0');
select '银行卡号或密码错误' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> ''
  and not exists (select 1 from acct_bank_card where bankaccount = :bankaccount and bankcode = :channelcode and bankpwd = :bankpwd);
select '银行卡户名与证件不符' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> ''
  and not exists (select 1 from acct_bank_card where bankaccount = :bankaccount and certificateno = :certificateno);
insert into acct_apply (customerno, investorname, certificatetype, certificateno, tradepassword, branchcode, bankcode, bankaccount, status, applydate)
values (:custid, :certificatename, coalesce(cast(:certificatetype as varchar), '0'), :certificateno, :capitalpwd,
  coalesce(nullif(cast(:branchcode as varchar), ''), (select branchcode from acct_branch where isdefault = '1')), :channelcode,
  nullif(cast(:bankaccount as varchar), ''), '01', formatdatetime(current_timestamp, 'yyyyMMdd'));
insert into acct_capital (capitalaccount, customerno, custno, investorname, certificatetype, certificateno, branchcode, password, opendate)
select '8' || customerno, customerno, 'C' || customerno, investorname, certificatetype, certificateno, branchcode, tradepassword, applydate
from acct_apply where appsheetserialno = (select max(appsheetserialno) from acct_apply where customerno = :custid);
insert into acct_bank_sign (customerno, capitalaccount, bankcode, channelno, depositaccount, signstatus, signdate)
select a.customerno, a.capitalaccount, b.bankcode, b.channelno, nullif(cast(:bankaccount as varchar), ''),
  case when coalesce(cast(:bankaccount as varchar), '') = '' then '1' else '2' end, a.opendate
from acct_capital a, acct_bank b where a.customerno = :custid and b.bankcode = :channelcode;
update kifp_cust set customerno = :custid, branchcode = (select branchcode from acct_capital where customerno = :custid),
  branchname = (select r.branchname from acct_capital a join acct_branch r on r.branchcode = a.branchcode where a.customerno = :custid)
where custid = :custid;
select capitalaccount, customerno from acct_capital where customerno = :custid;

-- binds a member to a capital account opened before (at the counter), given its holder's
-- certificate number and its password
[api_bex_bind_capbank]
select '请输入资金账号' as fail from dual where coalesce(cast(:capitalaccount as varchar), '') = '';
select '该会员已绑定资金账户' as fail from dual where exists (select 1 from kifp_cust where custid = :custid and customerno <> '-1');
select '资金账号、证件号码或密码错误' as fail from dual where not exists (select 1 from acct_capital
  where capitalaccount = :capitalaccount and certificateno = :certificateno and password = :opassword and status = '0');
select '此资金账户已绑定其他会员' as fail from dual
where exists (select 1 from kifp_cust c join acct_capital a on a.customerno = c.customerno where a.capitalaccount = :capitalaccount);
update kifp_cust set customerno = (select customerno from acct_capital where capitalaccount = :capitalaccount),
  branchcode = (select branchcode from acct_capital where capitalaccount = :capitalaccount),
  branchname = (select r.branchname from acct_capital a join acct_branch r on r.branchcode = a.branchcode where a.capitalaccount = :capitalaccount)
where custid = :custid;

-- an application to open an account out of trading hours, to be opened later; the card is checked now
[api_bex_cust_openacct_24hours]
select '请先登录' as fail from dual where not exists (select 1 from kifp_cust where custid = :custid);
select '姓名不能为空' as fail from dual where coalesce(cast(:certificatename as varchar), '') = '';
select '证件号码不能为空' as fail from dual where coalesce(cast(:certificateno as varchar), '') = '';
select '该会员已开户' as fail from dual where exists (select 1 from kifp_cust where custid = :custid and customerno <> '-1');
select '已提交过开户申请' as fail from dual where exists (select 1 from acct_apply where customerno = :custid and status in ('00', '04'));
select '请选择银行' as fail from dual where not exists (select 1 from acct_bank where bankcode = :channelcode);
select '银行卡号或密码错误' as fail from dual where coalesce(cast(:bankaccount as varchar), '') <> ''
  and not exists (select 1 from acct_bank_card where bankaccount = :bankaccount and bankcode = :channelcode and bankpwd = :bankpwd);
insert into acct_apply (customerno, investorname, certificatetype, certificateno, branchcode, bankcode, bankaccount, applydate)
values (:custid, :certificatename, coalesce(cast(:certificatetype as varchar), '0'), :certificateno,
  coalesce(nullif(cast(:branchcode as varchar), ''), (select branchcode from acct_branch where isdefault = '1')), :channelcode,
  nullif(cast(:bankaccount as varchar), ''), formatdatetime(current_timestamp, 'yyyyMMdd'));

-- a customer's capital account: ky (and tb) available, ktx withdrawable, zzc total, frozen; yssy what his bonds will still pay him
-- (principal and interest), yslx their interest (the account centre's); riskrate his last risk estimate
[f_get_accountinfo]
select capitalaccount, balance - frozen as ky, balance - frozen as tb, balance - frozen as ktx, balance as zzc, frozen,
  coalesce(h.principal, 0) + coalesce(h.interest, 0) as yssy, coalesce(h.interest, 0) as yslx,
  (select riskrate from acct_risk_estimate where id = (select max(id) from acct_risk_estimate where customerno = :customerno)) as riskrate
from acct_capital left join (select investor, sum(investamount) as principal, round(sum(investamount * annualrate / 100 * remaindeadline / 12), 2)
  as interest from pif_borrow_holding where status = '0' group by investor) h on h.investor = customerno where customerno = :customerno;

-- moves money between the signed card and the capital account: 12001 card to account (with the
-- card's password when the bank asks for it), 12002 account to card (with the capital password)
[f_fms_sendReqBankToZz]
select '请输入正确的转账金额' as fail from dual where case when regexp_like(coalesce(cast(:occurbalance as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$')
  then cast(:occurbalance as decimal(16,2)) <= 0 else true end;
select '业务代码错误' as fail from dual where coalesce(cast(:businesscode as varchar), '') not in ('12001', '12002');
select '资金账号不存在' as fail from dual
where not exists (select 1 from acct_capital where customerno = :customerno and capitalaccount = :capitalaccount and status = '0');
select '未与该银行签约' as fail from dual
where not exists (select 1 from acct_bank_sign where capitalaccount = :capitalaccount and bankcode = :channelcode and signstatus = '2');
select '银行密码错误' as fail from dual where :businesscode = '12001'
  and exists (select 1 from acct_bank_config where bankcode = :channelcode and businesscode = '12001' and vacardpwd = '1')
  and not exists (select 1 from acct_bank_sign s join acct_bank_card k on k.bankaccount = s.depositaccount
    where s.capitalaccount = :capitalaccount and s.bankcode = :channelcode and s.signstatus = '2' and k.bankpwd = :bankpwd);
select '银行卡余额不足' as fail from dual where :businesscode = '12001' and exists (select 1 from acct_bank_sign s join acct_bank_card k
  on k.bankaccount = s.depositaccount where s.capitalaccount = :capitalaccount and s.signstatus = '2' and k.balance < cast(:occurbalance as decimal(16,2)));
select '资金密码错误' as fail from dual where :businesscode = '12002'
  and not exists (select 1 from acct_capital where capitalaccount = :capitalaccount and password = :capitalpwd);
select '可用资金不足' as fail from dual where :businesscode = '12002'
  and exists (select 1 from acct_capital where capitalaccount = :capitalaccount and balance - frozen < cast(:occurbalance as decimal(16,2)));
update acct_bank_card set balance = balance - case :businesscode when '12001' then 1 else -1 end * cast(:occurbalance as decimal(16,2))
where bankaccount = (select depositaccount from acct_bank_sign where capitalaccount = :capitalaccount and signstatus = '2');
update acct_capital set balance = balance + case :businesscode when '12001' then 1 else -1 end * cast(:occurbalance as decimal(16,2))
where capitalaccount = :capitalaccount;
insert into acct_fund_journal (customerno, capitalaccount, businesscode, bankcode, depositaccount, occurbalance, balance)
select a.customerno, a.capitalaccount, :businesscode, s.bankcode, s.depositaccount, cast(:occurbalance as decimal(16,2)), a.balance
from acct_capital a join acct_bank_sign s on s.capitalaccount = a.capitalaccount and s.signstatus = '2' where a.capitalaccount = :capitalaccount;
select capitalaccount, balance - frozen as ky from acct_capital where capitalaccount = :capitalaccount;

-- the same move for the account centre: transfertype 0 card to account, 1 account to card
[api_bex_amount_trasnfer]
select '请输入正确的转账金额' as fail from dual where case when regexp_like(coalesce(cast(:occurbalance as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$')
  then cast(:occurbalance as decimal(16,2)) <= 0 else true end;
select '转账方向错误' as fail from dual where coalesce(cast(:transfertype as varchar), '') not in ('0', '1');
select '资金账号不存在' as fail from dual
where not exists (select 1 from acct_capital where customerno = :customerno and capitalaccount = :capitalaccount and status = '0');
select '未与该银行签约' as fail from dual
where not exists (select 1 from acct_bank_sign where capitalaccount = :capitalaccount and bankcode = :channelcode and signstatus = '2');
select '银行密码错误' as fail from dual where :transfertype = '0'
  and exists (select 1 from acct_bank_config where bankcode = :channelcode and businesscode = '12001' and vacardpwd = '1')
  and not exists (select 1 from acct_bank_sign s join acct_bank_card k on k.bankaccount = s.depositaccount
    where s.capitalaccount = :capitalaccount and s.bankcode = :channelcode and s.signstatus = '2' and k.bankpwd = :bankpwd);
select '银行卡余额不足' as fail from dual where :transfertype = '0' and exists (select 1 from acct_bank_sign s join acct_bank_card k
  on k.bankaccount = s.depositaccount where s.capitalaccount = :capitalaccount and s.signstatus = '2' and k.balance < cast(:occurbalance as decimal(16,2)));
select '资金密码错误' as fail from dual where :transfertype = '1'
  and not exists (select 1 from acct_capital where capitalaccount = :capitalaccount and password = :capitalpwd);
select '可用资金不足' as fail from dual where :transfertype = '1'
  and exists (select 1 from acct_capital where capitalaccount = :capitalaccount and balance - frozen < cast(:occurbalance as decimal(16,2)));
update acct_bank_card set balance = balance - case :transfertype when '0' then 1 else -1 end * cast(:occurbalance as decimal(16,2))
where bankaccount = (select depositaccount from acct_bank_sign where capitalaccount = :capitalaccount and signstatus = '2');
update acct_capital set balance = balance + case :transfertype when '0' then 1 else -1 end * cast(:occurbalance as decimal(16,2))
where capitalaccount = :capitalaccount;
insert into acct_fund_journal (customerno, capitalaccount, businesscode, bankcode, depositaccount, occurbalance, balance)
select a.customerno, a.capitalaccount, case :transfertype when '0' then '12001' else '12002' end, s.bankcode, s.depositaccount, cast(:occurbalance as decimal(16,2)), a.balance
from acct_capital a join acct_bank_sign s on s.capitalaccount = a.capitalaccount and s.signstatus = '2' where a.capitalaccount = :capitalaccount;
select capitalaccount, balance - frozen as ky from acct_capital where capitalaccount = :capitalaccount;

-- the fee of a trade: the row of that fee type, trade and flag that fits the branch and project,
-- one naming the project or branch before one that fits all
[f_get_kifp_fee]
select object, feepolicy, fixfee, feemin, feemax, tasharerate, branchsharerate from acct_fee
where feetype = :feetype and typeid = :typeid and feeflag = :feeflag and status = :status
  and (branchid is null or branchid = :branchid) and (projectid is null or projectid = :projectid)
order by case when projectid is null then 1 else 0 end, case when branchid is null then 1 else 0 end;

-- the last repayment date of a project up to today (its first one while none is past)
[f_select_pif_borrow_repayment]
select coalesce(max(case when repaydate <= formatdatetime(current_timestamp, 'yyyyMMdd') then repaydate end), min(repaydate)) as repaydate
from pif_borrow_repayment where projectid = :projectid;

-- the risk questionnaire and the score of each answer
[f_web_qry_questionnaire]
select questionno, question, answera, scorea, answerb, scoreb, answerc, scorec, answerd, scored
from acct_risk_question where category = :category order by questionno;

-- keeps a risk estimate scored by the caller
[f_remote_kifp_add_riskinfo]
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno);
insert into acct_risk_estimate (customerno, answer, point, riskrate, estimatedate)
values (:customerno, :answer, cast(:point as int), :riskrate, formatdatetime(current_timestamp, 'yyyyMMdd'));

-- scores the answers (A to D) of the five questions and keeps the estimate; the risk type is the
-- highest of dictionary D00008 whose lowest score the point reaches
[api_maker_risk_estimate]
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno);
select '请回答全部问题' as fail from dual where coalesce(cast(:questionnaire0 as varchar), '') = '' or coalesce(cast(:questionnaire1 as varchar), '') = ''
  or coalesce(cast(:questionnaire2 as varchar), '') = '' or coalesce(cast(:questionnaire3 as varchar), '') = '' or coalesce(cast(:questionnaire4 as varchar), '') = '';
insert into acct_risk_estimate (customerno, answer, point, riskrate, estimatedate)
select :customerno, concat_ws(',', cast(:questionnaire0 as varchar), cast(:questionnaire1 as varchar), cast(:questionnaire2 as varchar),
  cast(:questionnaire3 as varchar), cast(:questionnaire4 as varchar)), t.point,
  (select max(d.dict_key) from kifp_project_dict d where d.dict_id = 'D00008' and cast(d.dict_value as int) <= t.point), formatdatetime(current_timestamp, 'yyyyMMdd')
from (select sum(case case q.questionno when 1 then cast(:questionnaire0 as varchar) when 2 then cast(:questionnaire1 as varchar)
    when 3 then cast(:questionnaire2 as varchar) when 4 then cast(:questionnaire3 as varchar) when 5 then cast(:questionnaire4 as varchar) end
  when 'A' then q.scorea when 'B' then q.scoreb when 'C' then q.scorec when 'D' then q.scored else 0 end) as point
  from acct_risk_question q where q.category = 'z001') t;
select point, riskrate from acct_risk_estimate where id = (select max(id) from acct_risk_estimate where customerno = :customerno);

-- a customer's last risk estimate
[api_get_risk_info]
select riskrate, point, estimatedate from acct_risk_estimate where id = (select max(id) from acct_risk_estimate where customerno = :customerno);

-- a customer's applications for an investor type and for transaction rights (of a status and
-- check status when given); an application adds its row, or updates the row of that type
[f_get_cif_investors_by_custid]
select custid, investortype, status, checkstatus from kifp_cif_investors
where custid = :custid and (cast(:investortype as varchar) is null or investortype = :investortype) order by investortype;

[f_get_cif_crowfunding_by_custid]
select custid, crowfundingtype, status, checkstatus from kifp_cif_crowfunding
where custid = :custid and (cast(:crowfundingtype as varchar) is null or crowfundingtype = :crowfundingtype)
  and (cast(:status as varchar) is null or status = :status) and (cast(:checkstatus as varchar) is null or checkstatus = :checkstatus)
order by crowfundingtype;

[f_insert_kifp_cif_investors]
insert into kifp_cif_investors (custid, investortype, status, checkstatus) values (:custid, :investortype, :status, :checkstatus);

[f_update_kifp_cif_investors]
update kifp_cif_investors set status = :status, checkstatus = :checkstatus where custid = :custid and investortype = :investortype;

[f_insert_kifp_cif_crowfunding]
insert into kifp_cif_crowfunding (custid, crowfundingtype, status, checkstatus) values (:custid, :crowfundingtype, :status, :checkstatus);

[f_update_kifp_cif_crowfunding]
update kifp_cif_crowfunding set status = :status, checkstatus = :checkstatus where custid = :custid and crowfundingtype = :crowfundingtype;

-- the security centre: what a member has set up ('1' done)
[api_get_safe_status]
select case when coalesce(c.mobiletel, '') = '' then '0' else '1' end as phone,
  case when coalesce(c.email, '') = '' then '0' else '1' end as email,
  case when c.customerno = '-1' then '0' else '1' end as realname,
  case when exists (select 1 from acct_bank_sign s where s.customerno = c.customerno and s.signstatus <> '0') then '1' else '0' end as bank,
  case when exists (select 1 from acct_risk_estimate r where r.customerno = c.customerno) then '1' else '0' end as risk,
  case when exists (select 1 from kifp_cust_qanda q where q.customerno = c.customerno) then '1' else '0' end as question
from kifp_cust c where c.custid = :custid;

[api_get_cust_username]
select username, mobiletel as mobile from kifp_cust where custid = :custid;

-- the bank signings a member has cancelled
[api_recode_drop_deposit]
select s.channelno, s.depositaccount, s.signdate from acct_bank_sign s join kifp_cust c on c.customerno = s.customerno
where c.custid = :custid and s.signstatus = '0';

-- a customer's capital account and the bank it is signed with
[api_get_cust_capinfo]
select a.capitalaccount, a.balance - a.frozen as ky, s.bankcode as channelcode, s.channelno, b.channelname, s.depositaccount, s.signstatus
from acct_capital a left join acct_bank_sign s on s.capitalaccount = a.capitalaccount and s.signstatus <> '0'
left join acct_bank b on b.bankcode = s.bankcode where a.customerno = :customerno;

-- a member's bank signing, as the account centre's login reads it
[api_get_cust_inverstor_info]
select signstatus from acct_bank_sign where customerno = :customerno and signstatus <> '0';

-- an institution's application to open an account
[f_remote_kifp_account_for_organ]
select '机构名称不能为空' as fail from dual where coalesce(cast(:investorname as varchar), '') = '';
select '证件号码不能为空' as fail from dual where coalesce(cast(:certificateno as varchar), '') = '';
select '该客户已开户' as fail from dual where exists (select 1 from acct_capital where customerno = :customerno);
select '已提交过开户申请' as fail from dual where exists (select 1 from acct_apply where customerno = :customerno and status in ('00', '04'));
insert into acct_apply (customerno, individualorinstitution, investorname, certificatetype, certificateno, certvaliddate, tradepassword, branchcode,
  address, organizationcode, instreprname, transactorname, transactormobiletel, applydate)
values (:customerno, '1', :investorname, coalesce(cast(:certificatetype as varchar), '1'), :certificateno, nullif(cast(:certvaliddate as varchar), ''),
  :tradepassword, case when :branchcodeflag = '1' then :branchcode else (select branchcode from acct_branch where isdefault = '1') end,
  :contactaddress, :organizationcode, :instreprname, :transactorname, :transactormobiletel, formatdatetime(current_timestamp, 'yyyyMMdd'));
select appsheetserialno, customerno, status from acct_apply where appsheetserialno = (select max(appsheetserialno) from acct_apply where customerno = :customerno);

-- a customer's last application not cancelled, "-1" when none
[f_remote_kifp_has_web_apply_by_customerno]
select coalesce(cast(max(appsheetserialno) as varchar), '-1') as applyid from acct_apply where customerno = :customerno and status <> '03';

-- the review process of applications to open an account
[f_if_fqlc_select]
select processuuid, processname from acct_flow_def where bexno = :BEXNO_VAL;

-- starts the review of a member's (wsuser) submitted application
[f_workFlowCreate_tzzkskh_cif]
select '申请单不存在' as fail from dual
where not exists (select 1 from acct_apply where appsheetserialno = cast(:applyid as int) and customerno = :wsuser and status = '00');
insert into acct_flow (processuuid, applyid, wsuser, busi_name) values (:processUUID, cast(:applyid as int), :wsuser, :busi_name);
update acct_apply set status = '04' where appsheetserialno = cast(:applyid as int);
select flowid, processuuid, applyid, status from acct_flow where flowid = (select max(flowid) from acct_flow where applyid = cast(:applyid as int));

-- the bank part of an institution's application (预约工单)
[f_remote_kifp_deposit_apply]
select '申请单不存在' as fail from dual
where not exists (select 1 from acct_apply where appsheetserialno = cast(:appsheetserialno as int) and customerno = :customerno);
select '请选择银行' as fail from dual where coalesce(cast(:channelno as varchar), '') = '';
insert into acct_deposit_apply (appsheetserialno, customerno, channelno, businesscode, bankaccount, transactorname, transactorcertno, transactortelno, applydate)
values (cast(:appsheetserialno as int), :customerno, :channelno, :businesscode, :bankaccount, :transactorname, :transactorcertno, :transactortelno,
  formatdatetime(current_timestamp, 'yyyyMMdd'));
update acct_apply set depositapplyid = (select max(depositapplyid) from acct_deposit_apply where appsheetserialno = cast(:appsheetserialno as int)),
  bankcode = left(:channelno, 4), bankaccount = :bankaccount where appsheetserialno = cast(:appsheetserialno as int);
select depositapplyid, appsheetserialno, channelno from acct_deposit_apply
where depositapplyid = (select max(depositapplyid) from acct_deposit_apply where appsheetserialno = cast(:appsheetserialno as int));

-- a customer's application and its state; depositapplyid -1 when none or when the application is done or refused
[f_remote_kifp_query_web_apply_status]
select p.investorname, d.subitemname as certificatetypename, p.certificateno,
  case p.individualorinstitution when '1' then '机构' else '个人' end as individualorinstitutionname,
  case p.status when '00' then '已提交' when '01' then '开户完成' when '02' then '已拒绝' when '03' then '已撤销' else '审核中' end as statusname,
  case when p.depositapplyid is null or p.status in ('01', '02') then '-1' else cast(p.depositapplyid as varchar) end as depositapplyid,
  p.status as applystatus
from acct_apply p left join spm_dict d on d.dictitem = '030024' and d.subitem = p.certificatetype where p.appsheetserialno = cast(:applyid as int)
  and p.customerno = :customerno;

-- the fees of opening an account, by page
[f_cif_get_custfee]
select feecode, feename, amount from acct_open_fee order by sort
limit coalesce(cast(:pageSize as int), 10) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 10);


-- ==== account centre ====
-- balances of the account centre's overview (as f_get_accountinfo)
[api_get_accountinfo]
select capitalaccount, balance - frozen as ky, balance - frozen as tb, balance - frozen as ktx, balance as zzc, frozen,
  coalesce(h.principal, 0) + coalesce(h.interest, 0) as yssy, coalesce(h.interest, 0) as yslx
from acct_capital left join (select investor, sum(investamount) as principal, round(sum(investamount * annualrate / 100 * remaindeadline / 12), 2)
  as interest from pif_borrow_holding where status = '0' group by investor) h on h.investor = customerno where customerno = :customerno;

-- what a member has set up ('1' done), as api_get_safe_status
[f_web_get_status_fors]
select case when coalesce(c.mobiletel, '') = '' then '0' else '1' end as phone,
  case when coalesce(c.email, '') = '' then '0' else '1' end as email,
  case when c.customerno = '-1' then '0' else '1' end as realname,
  case when exists (select 1 from acct_bank_sign s where s.customerno = c.customerno and s.signstatus <> '0') then '1' else '0' end as bank,
  case when exists (select 1 from acct_risk_estimate r where r.customerno = c.customerno) then '1' else '0' end as risk,
  case when exists (select 1 from kifp_cust_qanda q where q.customerno = c.customerno) then '1' else '0' end as question
from kifp_cust c where c.custid = :custid;

-- the security tab: the branches, the last risk estimate, the bank signings cancelled, the customer's bank signing
-- ('0' when none), his profile
[qry_kifp_yywd_select]
select branchcode, branchname, isdefault from acct_branch order by branchcode;

[kifp_web_get_risk_estimate_by_custmerno]
select riskrate, point, estimatedate from acct_risk_estimate where id = (select max(id) from acct_risk_estimate where customerno = :customerno);

[qry_drop_deposit_info_by_id]
select s.channelno, s.depositaccount, s.signdate from acct_bank_sign s join kifp_cust c on c.customerno = s.customerno
where c.custid = :custid and s.signstatus = '0';

[f_remote_kifp_get_investorinfo]
select cast(:customerno as varchar) as customerno,
  coalesce((select max(signstatus) from acct_bank_sign where customerno = :customerno and signstatus <> '0'), '0') as signstatus from dual;

[f_select_custbaseinfo]
select customerno, industry, province, city, income, company, address, headicon from kifp_cust_baseinfo where customerno = :customerno;

-- a member's messages: the platform's notices and the SMS and e-mails it sent to his phone or address
[f_get_notice_msg_by_custid]
select msgtype, title, content, sendtime from (select '公告' as msgtype, a.title, a.content, a.create_time as sendtime from cms_article a where a.cat_id = 'notice'
  union all select case o.channel when 'sms' then '短信' else '邮件' end, coalesce(o.subject, ''), o.content, formatdatetime(o.sendtime, 'yyyy-MM-dd HH:mm:ss')
  from bus_outbox o join kifp_cust c on o.receiver in (c.mobiletel, c.email) where c.custid = :custid) m order by sendtime desc;

-- a member's intentions to invest (cust_id: his customer number), of a state when given
[f_get_kifp_project_preinvite]
select i.id, i.project_id, p.project_name, p.status, i.amount, i.prestatus, i.createdate
from kifp_project_preinvite i join pif_project p on p.project_id = i.project_id
where i.cust_id = :cust_id and (cast(:prestatus as varchar) is null or i.prestatus = :prestatus) order by i.id desc;

-- the members that a member (invitorcustid, his custid) invited, by login name when given; isopen 1 once they opened an account
[f_get_my_promoternote]
select c.custid, c.username, c.custname, c.createdate, case when c.customerno = '-1' then '0' else '1' end as isopen, count(*) over () as "ROWSCOUNT"
from kifp_cust c where c.invitorid = :invitorcustid and (coalesce(cast(:invitorname as varchar), '') = '' or c.username like '%' || :invitorname || '%')
order by c.createdate desc, c.custid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- a customer's holdings of projects (rds_bal_project, status 1 once the project settled; investor: his customer
-- number): all of them, cztotal their amount and ycztotal that of the settled ones (起投持有); the settled ones,
-- stocktotal their amount (股权持有)
[f_get_starthold]
select r.id, r.projectid, p.project_name, p.status as projectstatus, r.investamount, r.realamount, r.investdate, r.status, r.investstatus,
  sum(r.realamount) over () as cztotal, sum(case when r.status = '1' then r.realamount else 0 end) over () as ycztotal, count(*) over () as "ROWSCOUNT"
from rds_bal_project r join pif_project p on p.project_id = r.projectid where r.investor = :customerno order by r.investdate desc, r.id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_starthold]
select r.id, r.projectid, p.project_name, p.status as projectstatus, r.investamount, r.realamount, r.investdate, r.status, r.investstatus,
  sum(r.realamount) over () as cztotal, sum(case when r.status = '1' then r.realamount else 0 end) over () as ycztotal, count(*) over () as "ROWSCOUNT"
from rds_bal_project r join pif_project p on p.project_id = r.projectid where r.investor = :customerno order by r.investdate desc, r.id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_stockhold]
select r.id, r.projectid, p.project_name, r.realamount, r.investdate, sum(r.realamount) over () as stocktotal, count(*) over () as "ROWSCOUNT"
from rds_bal_project r join pif_project p on p.project_id = r.projectid where r.investor = :customerno and r.status = '1' order by r.investdate desc, r.id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_stockhold]
select r.id, r.projectid, p.project_name, r.realamount, r.investdate, sum(r.realamount) over () as stocktotal, count(*) over () as "ROWSCOUNT"
from rds_bal_project r join pif_project p on p.project_id = r.projectid where r.investor = :customerno and r.status = '1' order by r.investdate desc, r.id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- a customer's holdings of bonds (pif_borrow_holding), bondtotal their principal; is a holding on sale or sold by transfer
[f_get_bondhold]
select onlyid, borrowid, borrowname, investamount, annualrate, hasdeadline, remaindeadline, onsale, sum(investamount) over () as bondtotal,
  count(*) over () as "ROWSCOUNT"
from pif_borrow_holding where investor = :customerno and status = '0' order by onlyid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_bondhold_new]
select onlyid, borrowid, borrowname, investamount, annualrate, hasdeadline, remaindeadline, onsale, sum(investamount) over () as bondtotal,
  count(*) over () as "ROWSCOUNT"
from pif_borrow_holding where investor = :customerno and status = '0' order by onlyid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_bondhold_isdebt]
select appsheetserialno, status from pif_borrow_transfer where onlyid = :onlyid and status in ('1', '2');

-- the bonds a customer published: those raising or repaying (融资), all (mjtotal what they ask, ymjtotal what they raised)
[f_get_bond]
select id, borrowname, status, borrowamount, hasinvestamount, annualrate, deadline, deadlineunit from pif_borrow
where customerno = :customerno and status in ('3', '4', '5') order by id;

[f_get_startbond]
select id, borrowname, status, checkstatus, borrowamount, hasinvestamount, annualrate, deadline, deadlineunit, publishtime,
  sum(borrowamount) over () as mjtotal, sum(hasinvestamount) over () as ymjtotal, count(*) over () as "ROWSCOUNT"
from pif_borrow where customerno = :customerno order by id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_startbond]
select id, borrowname, status, checkstatus, borrowamount, hasinvestamount, annualrate, deadline, deadlineunit, publishtime,
  sum(borrowamount) over () as mjtotal, sum(hasinvestamount) over () as ymjtotal, count(*) over () as "ROWSCOUNT"
from pif_borrow where customerno = :customerno order by id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- a bond the member (custid: his customer number) published
[f_kifp_get_deal_bonds_forupdate]
select id as product_id, id, borrowname, status, checkstatus, borrowamount, hasinvestamount, annualrate, deadline, deadlineunit, publishtime
from pif_borrow where id = :project_id and customerno = :custid;

-- the holdings of a project that the member (custid: his customer number) published, a page of them
[f_get_rds_bal_project_by_projectid]
select r.id, r.projectid, r.investor, coalesce(c.custname, r.investor) as investorname, r.investamount, r.realamount, r.investdate,
  r.status, r.investstatus, count(*) over () as "ROWSCOUNT"
from rds_bal_project r join pif_project p on p.project_id = r.projectid left join kifp_cust c on c.customerno = r.investor
where r.projectid = :projectid and p.custid = :custid order by r.investdate desc, r.id
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- what a member follows (custid: his customer number): projects (1), bonds (2)
[f_get_all_myfocus_project]
select f.objectid as project_id, p.project_name, p.status, p.financing_amount, p.raised_amount from kifp_focus f
join pif_project p on p.project_id = f.objectid where f.custid = :custid and f.objecttype = '1' order by f.createtime desc, f.objectid;

[api_kifp_get_all_myfocus_project]
select f.objectid as project_id, p.project_name, p.status, p.financing_amount, p.raised_amount, count(*) over () as "ROWSCOUNT" from kifp_focus f
join pif_project p on p.project_id = f.objectid where f.custid = :customerno and f.objecttype = '1' order by f.createtime desc, f.objectid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_all_myfocus_borrow]
select f.objectid as borrowid, b.borrowname, b.status, b.annualrate, b.borrowamount, b.hasinvestamount from kifp_focus f
join pif_borrow b on b.id = f.objectid where f.custid = :custid and f.objecttype = '2' order by f.createtime desc, f.objectid;

[api_kifp_get_all_myfocus_borrow]
select f.objectid as borrowid, b.borrowname, b.status, b.annualrate, b.borrowamount, b.hasinvestamount, count(*) over () as "ROWSCOUNT" from kifp_focus f
join pif_borrow b on b.id = f.objectid where f.custid = :customerno and f.objecttype = '2' order by f.createtime desc, f.objectid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- a customer's fund movements (acct_fund_journal) from startdate to enddate (yyyyMMdd), a page of them
[f_get_capitalinfo]
select serialno, businesscode, case businesscode when '12001' then '银行转入' else '转出到银行' end as businessname, occurbalance, balance,
  formatdatetime(occurtime, 'yyyy-MM-dd HH:mm:ss') as occurtime, count(*) over () as "ROWSCOUNT"
from acct_fund_journal where customerno = :customerno and formatdatetime(occurtime, 'yyyyMMdd') between :startdate and :enddate order by serialno desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_capitalinfo]
select serialno, businesscode, case businesscode when '12001' then '银行转入' else '转出到银行' end as businessname, occurbalance, balance,
  formatdatetime(occurtime, 'yyyy-MM-dd HH:mm:ss') as occurtime, count(*) over () as "ROWSCOUNT"
from acct_fund_journal where customerno = :customerno and formatdatetime(occurtime, 'yyyyMMdd') between :startdate and :enddate order by serialno desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- a customer's orders (trd_order, khlm: his customer number) from startdate to enddate: of projects (typeid 00), of bonds (11)
[f_get_stock_trdinfo]
select o.sbbh, o.sbrq, o.sbsj, o.cpdm, p.project_name as productname, o.investamount, o.interest, o.charge, o.status, count(*) over () as "ROWSCOUNT"
from trd_order o join pif_project p on p.project_id = o.cpdm where o.khlm = :customerno and o.typeid = '00' and o.sbrq between :startdate and :enddate
order by o.sbrq desc, o.sbbh
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_stock_trdinfo]
select o.sbbh, o.sbrq, o.sbsj, o.cpdm, p.project_name as productname, o.investamount, o.interest, o.charge, o.status, count(*) over () as "ROWSCOUNT"
from trd_order o join pif_project p on p.project_id = o.cpdm where o.khlm = :customerno and o.typeid = '00' and o.sbrq between :startdate and :enddate
order by o.sbrq desc, o.sbbh
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_bond_trdinfo]
select o.sbbh, o.sbrq, o.sbsj, o.cpdm, b.borrowname as productname, o.investamount, o.interest, o.charge, o.status, count(*) over () as row_count
from trd_order o join pif_borrow b on b.id = o.cpdm where o.khlm = :customerno and o.typeid = '11' and o.sbrq between :startdate and :enddate
order by o.sbrq desc, o.sbbh
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[api_get_bond_trdinfo]
select o.sbbh, o.sbrq, o.sbsj, o.cpdm, b.borrowname as productname, o.investamount, o.interest, o.charge, o.status, count(*) over () as "ROWSCOUNT"
from trd_order o join pif_borrow b on b.id = o.cpdm where o.khlm = :customerno and o.typeid = '11' and o.sbrq between :startdate and :enddate
order by o.sbrq desc, o.sbbh
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- what a customer's bonds pay him from startdate to enddate (收益): each repayment's interest on the principal he holds,
-- the principal with the last
[f_get_rds_bal_repayplan_info]
select h.onlyid, r.borrowid, r.borrowname, r.period, r.repaydate, h.investamount,
  round(h.investamount * r.annualrate / 100 * r.days / 365, 2) as interest, case when r.islast = '1' then h.investamount else 0 end as principal,
  count(*) over () as "ROWSCOUNT"
from pif_borrow_holding h join kifp_repay_period r on r.borrowid = h.borrowid
where h.investor = :customerno and h.status = '0' and r.repaydate between :startdate and :enddate order by r.repaydate, h.onlyid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- the repayments from startdate to enddate of the bonds that a customer published (还款: the interest on what they
-- raised) or holds (收款: on his principal), of one bond when borrowid is given
[f_select_kifp_pif_borrow_repayment]
select borrowid, borrowname, period, repaydate, direction, principal, round(principal * annualrate / 100 * days / 365, 2) as interest,
  case when islast = '1' then principal else 0 end as repayprincipal, count(*) over () as "ROWSCOUNT"
from (select r.*, case when r.customerno = :customerno then '还款' else '收款' end as direction,
    case when r.customerno = :customerno then r.hasinvestamount else (select sum(h.investamount) from rds_bal_borrow h
      where h.borrowid = r.borrowid and h.investor = :customerno and h.status = '0') end as principal
  from kifp_repay_period r) t
where principal is not null and (coalesce(cast(:borrowid as varchar), '') = '' or borrowid = :borrowid) and repaydate between :startdate and :enddate
order by repaydate, borrowid
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

-- the OTC market (xwzx) in the account centre (through f_kfipsvc_otcpsvc_call and f_kfipsvc_excsvc_call): the
-- customer's capital account and its funds, his open orders, his orders by filters (cancelflag 1 cancelled, 0 not;
-- matchstatus an order's status), his subscriptions (businesscode 020)
[f_get_jsxw_accountinfo]
select capitalaccount, custno, investorname, branchcode, status, opendate from acct_capital where customerno = :customerno;

[f_get_jsxw_capital_info]
select capitalaccount, balance, frozen, balance - frozen as available from acct_capital where customerno = :customerno;

[f_get_jsxw_bondsinfo]
select o.appsheetserialno, o.fundcode, p.fundname, o.businesscode, o.tradingprice, o.applicationvol, o.remainvol, o.validdate, o.transactiondate,
  o.status, count(*) over () as "ROWSCOUNT"
from exc_order o join exc_product p on p.fundcode = o.fundcode where o.customerno = :customerno and o.status = '0' order by o.appsheetserialno desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_query_order_mall]
select o.appsheetserialno, o.fundcode, p.fundname, o.businesscode, o.tradingprice, o.applicationvol, o.remainvol, o.transactiondate, o.status,
  count(*) over () as "ROWSCOUNT"
from exc_order o join exc_product p on p.fundcode = o.fundcode
where o.customerno = :customerno and (coalesce(cast(:fundcode as varchar), '') = '' or o.fundcode = :fundcode)
  and (coalesce(cast(:appsheetserialno as varchar), '') = '' or cast(o.appsheetserialno as varchar) = :appsheetserialno)
  and (coalesce(cast(:businesscode as varchar), '') = '' or o.businesscode = :businesscode)
  and (coalesce(cast(:cancelflag as varchar), '') = '' or (o.status = '2') = (:cancelflag = '1'))
  and (coalesce(cast(:matchstatus as varchar), '') = '' or o.status = :matchstatus) and o.transactiondate between :startdate and :enddate
order by o.appsheetserialno desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_excsvc_qry_trd_subscription]
select o.appsheetserialno, o.fundcode, p.fundname as productname, o.tradingprice, o.applicationvol, o.tradingprice * o.applicationvol as investamount,
  o.transactiondate as sbrq, o.status, count(*) over () as "ROWSCOUNT"
from exc_order o join exc_product p on p.fundcode = o.fundcode
where o.customerno = :customerno and o.businesscode = '020' and o.transactiondate between :startdate and :enddate order by o.appsheetserialno desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:page as int), cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);


-- ==== crowdfunding projects ====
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

-- (a page of them when pageSize is given, the account centre's; the total in ROWSCOUNT)
[f_pif_select_trends]
select pifid, projectid, piftype, piftitle, pifcontent, status, createtime, count(*) over () as "ROWSCOUNT" from pif_trends
where (cast(:pifid as varchar) is null or pifid = :pifid) and (cast(:projectid as varchar) is null or projectid = :projectid)
  and (cast(:custid as varchar) is null or custid = :custid)
order by createtime desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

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

-- the same for the profile page, which shows each record's name
[api_get_credit_record]
select id, credit, type, details as credit_name, createtime from kifp_credit_record where usr_id = :USR_ID order by id desc;

[f_add_kifp_credit_record]
insert into kifp_credit_record (usr_id, credit, type, details) values (:USR_ID, :CREDIT, :TYPE, :DETAILS);
select id, usr_id, credit, type, details from kifp_credit_record where id = (select max(id) from kifp_credit_record);

[f_delete_kifp_credit_record_id]
select id, usr_id, credit, type, details from kifp_credit_record where cast(id as varchar) = :id;
delete from kifp_credit_record where cast(id as varchar) = :id;

-- investing in a project: the member (his capital account, trade rights and trade password, and
-- the freezing of the amount are the accounts area's)
[f_select_user_details_by_id]
select custid, username, custname, mobiletel, email from kifp_cust where customerno = :custid;

-- how many others hold the project
[f_kifp_get_project_invester]
select count(distinct investor) as investor from rds_bal_project where projectid = :projectid and investor <> :investor;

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


-- ==== bonds ====
-- publishing: who may publish (an approved investor of any type), the bond's basic information
-- (amounts in yuan; the editor reads them in 10 000 yuan), its other information and files
[f_get_investorinfo]
select custid, investortype from kifp_cif_investors where custid = :customerno and status = '1' and checkstatus = '1';

[kifp_is_transfer]
select param_value as "isTransfer" from sys_param_setting where type = 'bond' and param_key = 'is_transfer';

[f_pif_bond_select_borrow_basic]
select id, borrowname, customerno, status, checkstatus, cast(borrowamount / 10000 as decimal(16,2)) as borrowamount,
  cast(mintenderedsum / 10000 as decimal(16,2)) as mintenderedsum, cast(smallestflowunit / 10000 as decimal(16,2)) as smallestflowunit,
  annualrate, deadline, deadlineunit, paymentmode, raiseterm, buyback, investorable, industry, province, creditstatus, project_type, purpose
from pif_borrow where id = :id;

-- a new bond is a draft (status 99) of its publisher
[f_pif_bond_add_borrow_basic]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
select '项目名称不能为空' as fail from dual where coalesce(cast(:borrowname as varchar), '') = '';
select '年化利率不能为空' as fail from dual where coalesce(cast(:annualrate as varchar), '') = '';
select '期限不能为空' as fail from dual where coalesce(cast(:deadline as varchar), '') = '';
insert into pif_borrow (id, borrowname, customerno, status, borrowamount, mintenderedsum, smallestflowunit, annualrate, deadline,
  deadlineunit, paymentmode, raiseterm, buyback, investorable, industry, province, creditstatus, project_type, purpose, imgpath, createdate)
values (:id, :borrowname, :customerno, '99', cast(:borrowamount as decimal(16,2)), cast(:mintenderedsum as decimal(16,2)),
  cast(:smallestflowunit as decimal(16,2)), cast(:annualrate as decimal(8,2)), cast(:deadline as int),
  coalesce(nullif(cast(:deadlineunit as varchar), ''), 'M'), coalesce(nullif(cast(:paymentmode as varchar), ''), '3'),
  coalesce(cast(nullif(cast(:raiseterm as varchar), '') as int), 0), coalesce(cast(nullif(cast(:buyback as varchar), '') as int), 0),
  cast(nullif(cast(:investorable as varchar), '') as int), :industry, :province, :creditstatus,
  coalesce(nullif(cast(:project_type as varchar), ''), '1'), :purpose, :imgpath, formatdatetime(current_date, 'yyyyMMdd'));

-- the bond of the one-step form (with its cover image); the same rules as a draft's basic information
[f_pif_bond_add_borrow]
select '请先开户' as fail from dual where coalesce(cast(:customerno as varchar), '-1') = '-1';
select '项目名称不能为空' as fail from dual where coalesce(cast(:borrowname as varchar), '') = '';
select '年化利率不能为空' as fail from dual where coalesce(cast(:annualrate as varchar), '') = '';
select '期限不能为空' as fail from dual where coalesce(cast(:deadline as varchar), '') = '';
insert into pif_borrow (id, borrowname, customerno, status, borrowamount, mintenderedsum, smallestflowunit, annualrate, deadline,
  deadlineunit, paymentmode, raiseterm, purpose, imgpath, createdate)
values (:id, :borrowname, :customerno, '99', cast(:borrowamount as decimal(16,2)), cast(:mintenderedsum as decimal(16,2)),
  cast(:smallestflowunit as decimal(16,2)), cast(:annualrate as decimal(8,2)), cast(:deadline as int),
  coalesce(nullif(cast(:deadlineunit as varchar), ''), 'M'), coalesce(nullif(cast(:paymentmode as varchar), ''), '3'),
  coalesce(cast(nullif(cast(:raiseterm as varchar), '') as int), 0), :purpose, :imgpath, formatdatetime(current_date, 'yyyyMMdd'));

-- only a draft may change
[f_pif_bond_update_borrow_basic]
select '该项目已提交，不能修改' as fail from dual where not exists (select 1 from pif_borrow where id = :id and status = '99');
select '项目名称不能为空' as fail from dual where coalesce(cast(:borrowname as varchar), '') = '';
update pif_borrow set borrowname = :borrowname, borrowamount = cast(:borrowamount as decimal(16,2)),
  mintenderedsum = cast(:mintenderedsum as decimal(16,2)), smallestflowunit = cast(:smallestflowunit as decimal(16,2)),
  annualrate = cast(:annualrate as decimal(8,2)), deadline = cast(:deadline as int), deadlineunit = coalesce(nullif(cast(:deadlineunit as varchar), ''), deadlineunit),
  paymentmode = coalesce(nullif(cast(:paymentmode as varchar), ''), paymentmode), raiseterm = cast(:raiseterm as int), buyback = cast(:buyback as int),
  investorable = cast(nullif(cast(:investorable as varchar), '') as int), industry = :industry, province = :province, purpose = :purpose
where id = :id;

-- other information: a bond's own items, or the default items (with no id) offered to a new one
[f_pif_bond_select_borrow_other]
select case when borrowid is null then '' else id end as id, coalesce(borrowid, '') as bid, title, content, isvalid, isdefault, sn
from pif_borrow_other where isvalid = 'Y' and (borrowid = :id or cast(:isDefault as varchar) = 'Y' and borrowid is null and isdefault = 'Y') order by sn;

[f_pif_bond_add_borrow_other]
select '没有该项目' as fail from dual where not exists (select 1 from pif_borrow where id = :borrowid);
select '标题不能为空' as fail from dual where coalesce(cast(:title as varchar), '') = '';
insert into pif_borrow_other (id, borrowid, title, content, isvalid, isdefault, sn)
values (:id, :borrowid, :title, :content, 'Y', 'N', cast(nullif(cast(:sn as varchar), '') as int));

[f_pif_bond_update_borrow_other]
update pif_borrow_other set title = :title, content = :content, sn = cast(nullif(cast(:sn as varchar), '') as int) where id = :id and borrowid = :borrowid;

[f_pif_bond_delete_borrow_other]
update pif_borrow_other set isvalid = 'N' where id = :id;

-- the repayment dates of a bond: from its value date (approval, else the end of raising), every
-- period of its payment mode (3 months quarterly, 6 half-yearly, 12 yearly, 1 monthly, else once)
-- to its deadline; a term in days is repaid once
[f_add_borrowpayment]
select '没有该项目' as fail from dual where not exists (select 1 from pif_borrow where id = :borrowid and deadline > 0);
select '还款计划已生成' as fail from dual where exists (select 1 from pif_borrow_repayment where projectid = :borrowid);
insert into pif_borrow_repayment (projectid, period, repaydate)
select b.id, s.x, formatdatetime(case when b.u = 'D' then dateadd(DAY, b.n, b.d) else dateadd(MONTH, least(s.x * b.st, b.n), b.d) end, 'yyyyMMdd')
from (select id, deadline n, deadlineunit u,
    case when deadlineunit = 'D' then deadline when paymentmode in ('4', '8') then 3 when paymentmode in ('5', '9') then 6
      when paymentmode = '11' then 12 when paymentmode in ('1', '2', '10') then 1 else deadline end st,
    coalesce(parsedatetime(audittime, 'yyyyMMdd'), dateadd(DAY, raiseterm, parsedatetime(publishtime, 'yyyyMMdd')), current_date) d
  from pif_borrow where id = :borrowid) b join system_range(1, 600) s(x) on (s.x - 1) * b.st < b.n;

-- the market: bonds raising, ended or repaying (f_kifp_get_all_bonds) and those on sale (f_kifp_get_no_bonds).
-- deadline, annualrate and mintenderedsum carry the list's range conditions ("t.deadline <= 12 and
-- t.deadline >= 3"), sort one of the six orders of the list
[f_kifp_get_all_bonds]
select t.id, t.borrowname, t.status, t.annualrate, t.deadline, t.deadlineunit, t.mintenderedsum, t.borrowamount, t.hasinvestamount,
  case when t.borrowamount > 0 then round(t.hasinvestamount * 100 / t.borrowamount, 2) else 0 end as percent, t.creditstatus, t.project_type,
  count(*) over () as "ROWSCOUNT"
from pif_borrow t
where t.status in ('3', '4', '5') and (cast(:creditstatus as varchar) is null or t.creditstatus = :creditstatus)
  and (cast(:project_type as varchar) is null or t.project_type = :project_type)
  and coalesce(t.deadline <= cast(regexp_substr(cast(:deadline as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.deadline >= cast(regexp_substr(cast(:deadline as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.annualrate <= cast(regexp_substr(cast(:annualrate as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.annualrate >= cast(regexp_substr(cast(:annualrate as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.mintenderedsum <= cast(regexp_substr(cast(:mintenderedsum as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.mintenderedsum >= cast(regexp_substr(cast(:mintenderedsum as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
order by case when :sort = 't.annualrate desc' then t.annualrate end desc, case when :sort = 't.annualrate asc' then t.annualrate end,
  case when :sort = 't.deadline desc' then t.deadline end desc, case when :sort = 't.deadline asc' then t.deadline end,
  case when :sort = 't.mintenderedsum desc' then t.mintenderedsum end desc, case when :sort = 't.mintenderedsum asc' then t.mintenderedsum end, t.id
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_kifp_get_no_bonds]
select t.id, t.borrowname, t.status, t.annualrate, t.deadline, t.deadlineunit, t.mintenderedsum, t.borrowamount, t.hasinvestamount,
  case when t.borrowamount > 0 then round(t.hasinvestamount * 100 / t.borrowamount, 2) else 0 end as percent, t.creditstatus, t.project_type,
  count(*) over () as "ROWSCOUNT"
from pif_borrow t
where t.status = '3' and (cast(:creditstatus as varchar) is null or t.creditstatus = :creditstatus)
  and (cast(:project_type as varchar) is null or t.project_type = :project_type)
  and coalesce(t.deadline <= cast(regexp_substr(cast(:deadline as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.deadline >= cast(regexp_substr(cast(:deadline as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.annualrate <= cast(regexp_substr(cast(:annualrate as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.annualrate >= cast(regexp_substr(cast(:annualrate as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.mintenderedsum <= cast(regexp_substr(cast(:mintenderedsum as varchar), '<=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
  and coalesce(t.mintenderedsum >= cast(regexp_substr(cast(:mintenderedsum as varchar), '>=\s*(-?[0-9.]+)', 1, 1, '', 1) as decimal(16,2)), true)
order by case when :sort = 't.annualrate desc' then t.annualrate end desc, case when :sort = 't.annualrate asc' then t.annualrate end,
  case when :sort = 't.deadline desc' then t.deadline end desc, case when :sort = 't.deadline asc' then t.deadline end,
  case when :sort = 't.mintenderedsum desc' then t.mintenderedsum end desc, case when :sort = 't.mintenderedsum asc' then t.mintenderedsum end, t.id
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- one bond (product_id): its terms (the minimum and the step in whole yuan), what is raised and by how
-- many, its next repayment date
[f_kifp_get_deal_bonds]
select b.id as product_id, b.id, b.borrowname, b.customerno, b.status, b.checkstatus, b.borrowamount, b.hasinvestamount,
  b.borrowamount - b.hasinvestamount as remainamount, cast(b.mintenderedsum as bigint) as mintenderedsum,
  cast(b.smallestflowunit as bigint) as smallestflowunit,
  b.annualrate, b.deadline, b.deadlineunit, b.paymentmode, d.dict_value as paymentmodename, b.buyback, b.raiseterm, b.investorable,
  b.israise, b.repay_time, b.industry, i.dict_value as industryname, b.creditstatus, b.purpose, b.publishtime, b.audittime,
  case when b.borrowamount > 0 then round(b.hasinvestamount * 100 / b.borrowamount, 2) else 0 end as percent,
  (select count(distinct investor) from rds_bal_borrow where borrowid = b.id and status = '0') as investorcount,
  coalesce((select min(repaydate) from pif_borrow_repayment where projectid = b.id and repaydate >= formatdatetime(current_date, 'yyyyMMdd')), '') as repaydate
from pif_borrow b left join kifp_project_dict d on d.dict_id = 'D00009' and d.dict_key = b.paymentmode
  left join kifp_project_dict i on i.dict_id = 'D00002' and i.dict_key = b.industry
where b.id = :product_id;

-- comments on an object (objecttype 2: a bond)
[f_web_kifp_comment_select]
select c.commentid, c.custid, k.custname, c.parentid, c.content, c.createtime from kifp_comment c left join kifp_cust k on k.custid = c.custid
where c.objectid = :objectid and c.objecttype = :objecttype and (cast(:isvalid as varchar) is null or c.isvalid = :isvalid) order by c.createtime;

-- buying a bond (DealAction, dealtype 10002): how many others hold it, the holding, the raised
-- amount (the principal of its holdings, which a transfer moves but keeps), the holding undone
[f_kifp_get_borrow_invester]
select count(distinct investor) as investor from rds_bal_borrow where borrowid = :borrowid and investor <> :investor and status = '0';

[f_addrdsdealbalborrow]
select '该产品不在募集期' as fail from dual where not exists (select 1 from pif_borrow where id = :borrowid and status = '3');
insert into rds_bal_borrow (id, borrowid, investor, oriinvestor, investamount, realamount, monthrate, deadline, investtime, recievedinterest,
  repaystatus, status, chargefee, reason)
select :id, id, :investor, :oriinvestor, cast(:investamount as decimal(16,2)), cast(:realamount as decimal(16,2)), annualrate, deadline,
  :investtime, cast(:recievedinterest as decimal(16,2)), :repaystatus, :status, cast(:chargefee as decimal(16,2)), :reason
from pif_borrow where id = :borrowid;

[f_update_pif_borrow_borrowid]
update pif_borrow b set hasinvestamount = (select coalesce(sum(investamount), 0) from rds_bal_borrow where borrowid = b.id) where id = :productid;

[f_del_kifp_bal_borrow]
delete from rds_bal_borrow where id = :id;

-- transfers of holdings (pif_borrow_holding): 挂牌 (listed, transfertype 1) at a price within
-- transfer_floatrate of the principal and its accrued interest, 拍卖 (auctioned, 2) from a base price;
-- a deal moves the price (less the seller's fee) between the capital accounts and the principal
-- to the buyer's new holding "T" + the transfer
[f_get_isdebt_transfer]
select h.onlyid from pif_borrow_holding h where h.onlyid = :onlyid and h.borrowid = :borrowid and h.investor = :customerno and h.status = '0'
  and not exists (select 1 from pif_borrow_repayment r where r.projectid = h.borrowid
    and r.repaydate between formatdatetime(current_date, 'yyyyMMdd') and formatdatetime(dateadd(DAY, 3, current_date), 'yyyyMMdd'));

[f_get_checksafe]
select capitalaccount from acct_capital where customerno = :customerno and status = '0';

[f_get_bondholdnew]
select v.onlyid, v.borrowid, v.borrowname, v.annualrate, v.investamount, cast(v.mintenderedsum as bigint) as mintenderedsum,
  v.smallestflowunit, v.hasdeadline, v.remaindeadline as deadline, v.valid, p.param_value as floatrate
from pif_borrow_holding v join sys_param_setting p on p.type = 'bond' and p.param_key = 'transfer_floatrate'
where v.onlyid = :onlyid and v.borrowid = :product_id and v.investor = :customerno and v.status = '0';

[f_get_transfer_price]
select formatdatetime(dateadd(DAY, cast(p.param_value as int), current_date), 'yyyy-MM-dd') as duedate,
  round(v.investamount * v.accrual, 2) as ydlx, v.investamount + round(v.investamount * v.accrual, 2) as zrjg
from pif_borrow_holding v join sys_param_setting p on p.type = 'bond' and p.param_key = 'transfer_valid_days'
where v.onlyid = :onlyid and v.investor = :customerno;

-- the price of transferring transfershare yuan of a holding, and the range it may be listed in
[api_transferorderprice]
select '请输入正确的转让本金' as fail from dual where not exists (select 1 from pif_borrow_holding where onlyid = :id and status = '0'
  and cast(:transfershare as decimal(16,2)) between 0.01 and investamount);
select ydlx, s + ydlx as zrjg, round((s + ydlx) * (1 - f), 2) as "limitPricemin", round((s + ydlx) * (1 + f), 2) as "limitPricepo"
from (select cast(:transfershare as decimal(16,2)) s, round(cast(:transfershare as decimal(16,2)) * accrual, 2) ydlx,
    coalesce(cast(nullif(cast(:floatrate as varchar), '') as decimal(8,4)), (select cast(param_value as decimal(8,4)) from sys_param_setting
      where type = 'bond' and param_key = 'transfer_floatrate')) f from pif_borrow_holding where onlyid = :id) x;

[api_bondTransferService]
select '交易密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :tradepass);
select '该债权不存在' as fail from dual where not exists (select 1 from pif_borrow_holding where onlyid = :onlyid and borrowid = :borrowid
  and investor = :customerno and status = '0');
select '该债权已在转让中' as fail from dual where exists (select 1 from pif_borrow_transfer where onlyid = :onlyid and status = '1');
select '转让本金有误' as fail from dual where not exists (select 1 from pif_borrow_holding where onlyid = :onlyid
  and cast(:transfershare as decimal(16,2)) between 0.01 and investamount);
select '请输入转让价格' as fail from dual where not regexp_like(coalesce(cast(:reprice as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$');
select '转让价格超出范围' as fail from dual where not exists (select 1 from (select cast(:transfershare as decimal(16,2))
    + round(cast(:transfershare as decimal(16,2)) * accrual, 2) v from pif_borrow_holding where onlyid = :onlyid) h, sys_param_setting p
  where p.type = 'bond' and p.param_key = 'transfer_floatrate'
    and cast(:reprice as decimal(16,2)) between round(h.v * (1 - cast(p.param_value as decimal(8,4))), 2) and round(h.v * (1 + cast(p.param_value as decimal(8,4))), 2));
insert into pif_borrow_transfer (onlyid, borrowid, customerno, transfertype, transfershare, reprice, mintenderedsum, remainannualrate,
  remaindeadline, publishlimit, publishtime, enddate)
select onlyid, borrowid, investor, '1', cast(:transfershare as decimal(16,2)), cast(:reprice as decimal(16,2)), cast(:transfershare as decimal(16,2)),
  annualrate, remaindeadline, l, formatdatetime(current_date, 'yyyyMMdd'), formatdatetime(dateadd(DAY, l, current_date), 'yyyyMMdd')
from pif_borrow_holding, (select case when regexp_like(coalesce(cast(:publishlimit as varchar), ''), '^[0-9]+$') then cast(:publishlimit as int) else 30 end l)
where onlyid = :onlyid;

[api_bondTransfer_cancel]
select '没有可撤销的转让' as fail from dual where not exists (select 1 from pif_borrow_transfer
  where cast(appsheetserialno as varchar) = :appsheetserialno and customerno = :customerno and status = '1');
update pif_borrow_transfer set status = '3' where cast(appsheetserialno as varchar) = :appsheetserialno and customerno = :customerno;

[api_transfer_cancel]
select '没有可撤销的转让' as fail from dual where not exists (select 1 from pif_borrow_transfer where onlyid = :onlyid and customerno = :customerno and status = '1');
update pif_borrow_transfer set status = '3' where onlyid = :onlyid and customerno = :customerno and status = '1';

-- what the buyer of a listed transfer pays and earns to the end of the bond
[api_bondTransfer_confirmprice]
select reprice as newtransferprice, round(transfershare * remainannualrate / 100 * remaindeadline / 12, 2) as newsylx
from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno and status = '1';

[api_doTransferDeal_confirm]
select '交易密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :tradepass);
select '该转让不存在或已成交' as fail from dual where not exists (select 1 from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno
  and transfertype = '1' and status = '1' and enddate >= formatdatetime(current_date, 'yyyyMMdd'));
select '不能购买自己转让的债权' as fail from dual
where exists (select 1 from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno and customerno = :customerno);
select '可用资金不足' as fail from dual where not exists (select 1 from acct_capital a, pif_borrow_transfer t
  where a.customerno = :customerno and cast(t.appsheetserialno as varchar) = :appsheetserialno and a.balance - a.frozen >= t.reprice);
update pif_borrow_transfer set status = '2', buyer = :customerno, dealprice = reprice where cast(appsheetserialno as varchar) = :appsheetserialno;
update acct_capital set balance = balance - (select dealprice from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno)
where customerno = :customerno;
update acct_capital a set balance = balance + (select dealprice - fees from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno)
where customerno = (select customerno from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno);
insert into rds_bal_borrow (id, borrowid, investor, oriinvestor, investamount, realamount, monthrate, deadline, investtime, repaystatus, status, debtstatus)
select 'T' || t.appsheetserialno, t.borrowid, :customerno, h.oriinvestor, t.transfershare, t.dealprice, h.monthrate, h.deadline,
  formatdatetime(current_timestamp, 'yyyyMMddHHmmss'), '1', '0', :debtstatus
from pif_borrow_transfer t join rds_bal_borrow h on h.id = t.onlyid where cast(t.appsheetserialno as varchar) = :appsheetserialno;
update rds_bal_borrow h set investamount = investamount - (select transfershare from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno),
  status = case when investamount = (select transfershare from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno) then '9' else status end
where id = (select onlyid from pif_borrow_transfer where cast(appsheetserialno as varchar) = :appsheetserialno);

-- an auction of a holding from the base price reprice for publishlimit days (7 unless given); fees: the
-- seller's of acct_fee (02, zr, S), by policy 00 fixed, 01 a rate within its bounds
[api_add_transferinfo]
select '交易密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :tradepass);
select '该债权不存在' as fail from dual where not exists (select 1 from pif_borrow_holding where onlyid = :onlyid and borrowid = :borrowid
  and investor = :customerno and status = '0');
select '该债权已在转让中' as fail from dual where exists (select 1 from pif_borrow_transfer where onlyid = :onlyid and status = '1');
select '转让本金有误' as fail from dual where case when regexp_like(coalesce(cast(:newtotal as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$')
  then not exists (select 1 from pif_borrow_holding where onlyid = :onlyid and cast(:newtotal as decimal(16,2)) between 0.01 and investamount) else true end;
select '请输入转让价格' as fail from dual
where case when regexp_like(coalesce(cast(:reprice as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$') then cast(:reprice as decimal(16,2)) <= 0 else true end;
insert into pif_borrow_transfer (onlyid, borrowid, customerno, transfertype, transfershare, reprice, mintenderedsum, remainannualrate,
  remaindeadline, publishlimit, publishtime, enddate, fees)
select onlyid, borrowid, investor, '2', cast(:newtotal as decimal(16,2)), cast(:reprice as decimal(16,2)), cast(:reprice as decimal(16,2)),
  annualrate, remaindeadline, l, formatdatetime(current_date, 'yyyyMMdd'), formatdatetime(dateadd(DAY, l, current_date), 'yyyyMMdd'),
  coalesce((select round(case f.feepolicy when '00' then f.fixfee else least(greatest(cast(:reprice as decimal(16,2)) * f.fixfee, f.feemin), f.feemax) end, 2)
    from acct_fee f where f.feetype = '02' and f.typeid = 'zr' and f.feeflag = 'S' and f.status = '0'), 0)
from pif_borrow_holding, (select case when regexp_like(coalesce(cast(:publishlimit as varchar), ''), '^[0-9]+$') then cast(:publishlimit as int) else 7 end l)
where onlyid = :onlyid;
select fees, formatdatetime(parsedatetime(enddate, 'yyyyMMdd'), 'yyyy-MM-dd') as auctionendtime from pif_borrow_transfer
where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :onlyid);

-- a bid of debtsum (at least the base price) on the auction of holding id takes it; the buyer also
-- pays his fee (acct_fee 02, zr, B). Three rows: what the buyer paid, what the seller got, the fee
[api_add_transferdeal]
select '交易密码错误' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and password = :tradepass);
select '该转让不存在或已结束' as fail from dual where not exists (select 1 from pif_borrow_transfer where onlyid = :id and transfertype = '2'
  and status = '1' and enddate >= formatdatetime(current_date, 'yyyyMMdd'));
select '不能购买自己转让的债权' as fail from dual where exists (select 1 from pif_borrow_transfer where onlyid = :id and status = '1' and customerno = :customerno);
select '出价不能低于起拍价' as fail from dual where case when regexp_like(coalesce(cast(:debtsum as varchar), ''), '^[0-9]+(\.[0-9]{1,2})?$')
  then exists (select 1 from pif_borrow_transfer where onlyid = :id and status = '1' and reprice > cast(:debtsum as decimal(16,2))) else true end;
select '可用资金不足' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and balance - frozen >= cast(:debtsum as decimal(16,2))
  + coalesce((select round(case f.feepolicy when '00' then f.fixfee else least(greatest(cast(:debtsum as decimal(16,2)) * f.fixfee, f.feemin), f.feemax) end, 2)
    from acct_fee f where f.feetype = '02' and f.typeid = 'zr' and f.feeflag = 'B' and f.status = '0'), 0));
update pif_borrow_transfer t set status = '2', buyer = :customerno, dealprice = cast(:debtsum as decimal(16,2)),
  feebuy = coalesce((select round(case f.feepolicy when '00' then f.fixfee else least(greatest(cast(:debtsum as decimal(16,2)) * f.fixfee, f.feemin), f.feemax) end, 2)
    from acct_fee f where f.feetype = '02' and f.typeid = 'zr' and f.feeflag = 'B' and f.status = '0'), 0)
where onlyid = :id and status = '1';
update acct_capital set balance = balance - (select dealprice + feebuy from pif_borrow_transfer
  where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id)) where customerno = :customerno;
update acct_capital set balance = balance + (select dealprice - fees from pif_borrow_transfer
  where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id))
where customerno = (select customerno from pif_borrow_transfer where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id));
insert into rds_bal_borrow (id, borrowid, investor, oriinvestor, investamount, realamount, monthrate, deadline, investtime, repaystatus, status, debtstatus)
select 'T' || t.appsheetserialno, t.borrowid, :customerno, h.oriinvestor, t.transfershare, t.dealprice, h.monthrate, h.deadline,
  formatdatetime(current_timestamp, 'yyyyMMddHHmmss'), '1', '0', :debtstatus
from pif_borrow_transfer t join rds_bal_borrow h on h.id = t.onlyid where t.appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id);
update rds_bal_borrow h set investamount = investamount - (select transfershare from pif_borrow_transfer
    where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id)),
  status = case when investamount = (select transfershare from pif_borrow_transfer
    where appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id)) then '9' else status end
where id = :id;
select case s.x when 1 then 'buyer' when 2 then 'seller' else 'fee' end as part,
  case s.x when 1 then t.dealprice + t.feebuy when 2 then t.dealprice - t.fees else t.feebuy end as amount, t.feebuy as "feeBuy"
from pif_borrow_transfer t join system_range(1, 3) s(x) on true
where t.appsheetserialno = (select max(appsheetserialno) from pif_borrow_transfer where onlyid = :id) order by s.x;

-- the terms of transferring a holding (the first row), its next repayment (the second) and the
-- bond (the third), as the auction page reads them: one row of all three, three times
[api_query_transferinfo]
select case s.x when 1 then 'terms' when 2 then 'plan' else 'claim' end as part, v.onlyid, v.borrowid, v.borrowname, v.annualrate,
  v.investamount, v.hasdeadline, v.remaindeadline as deadline, v.valid, v.investamount - v.onsale as transferlimit,
  round((v.investamount + round(v.investamount * v.accrual, 2)) * (1 + cast(f.param_value as decimal(8,4))), 2) as "limitPricepo",
  round((v.investamount + round(v.investamount * v.accrual, 2)) * (1 - cast(f.param_value as decimal(8,4))), 2) as "limitPricemin",
  formatdatetime(dateadd(DAY, 7, current_date), 'yyyy-MM-dd') as duedate,
  coalesce((select min(r.repaydate) from pif_borrow_repayment r where r.projectid = v.borrowid and r.repaydate > formatdatetime(current_date, 'yyyyMMdd')), '') as repaydate
from pif_borrow_holding v join sys_param_setting f on f.type = 'bond' and f.param_key = 'transfer_floatrate' join system_range(1, 3) s(x) on true
where v.onlyid = :onlyid and v.borrowid = :borrowid and v.investor = :customerno and v.status = '0' order by s.x;

-- a member's holdings (of a bond, or one), what of each he may still offer and its transfer on sale
[api_query_transferdeal]
select v.onlyid, v.borrowid, v.borrowname, v.annualrate, v.investamount, v.remaindeadline, v.investamount - v.onsale as transferlimit,
  (select max(t.appsheetserialno) from pif_borrow_transfer t where t.onlyid = v.onlyid and t.status = '1') as onsaleno
from pif_borrow_holding v where v.investor = :customerno and v.status = '0'
  and (coalesce(cast(:onlyid as varchar), '') = '' or v.onlyid = :onlyid) and (coalesce(cast(:product_id as varchar), '') = '' or v.borrowid = :product_id)
order by v.onlyid;

-- transfers on sale: one (appsheetserialno), of a holding or of a bond; all, by the bond's province and industry; the finance page's
[f_get_transferconfirm_info]
select t.appsheetserialno, t.onlyid, t.borrowid, b.borrowname, t.transfertype, t.transfershare as debtsum, t.mintenderedsum, b.smallestflowunit,
  t.reprice, t.fees, t.remainannualrate, t.remaindeadline, t.publishtime, t.publishlimit, t.enddate, t.customerno as alienatorid, b.customerno as fxrdm
from pif_borrow_transfer t join pif_borrow b on b.id = t.borrowid
where t.status = '1' and (coalesce(cast(:appsheetserialno as varchar), '') = '' or cast(t.appsheetserialno as varchar) = :appsheetserialno)
  and (coalesce(cast(:onlyid as varchar), '') = '' or t.onlyid = :onlyid) and (coalesce(cast(:product_id as varchar), '') = '' or t.borrowid = :product_id);

[api_get_kifp_newtransferlist]
select t.appsheetserialno, t.onlyid, t.borrowid, b.borrowname, t.transfertype, t.transfershare, t.reprice, t.remainannualrate, t.remaindeadline,
  t.enddate, count(*) over () as "ROWSCOUNT"
from pif_borrow_transfer t join pif_borrow b on b.id = t.borrowid
where t.status = '1' and t.enddate >= formatdatetime(current_date, 'yyyyMMdd')
  and (cast(:province as varchar) is null or b.province = :province) and (cast(:industry as varchar) is null or b.industry = :industry)
order by t.appsheetserialno desc
limit cast(:pageSize as int) offset (cast(:page as int) - 1) * cast(:pageSize as int);

[f_kifp_aus_single_transfer]
select t.appsheetserialno, t.onlyid, t.borrowid, b.borrowname, b.annualrate, t.transfertype, t.transfershare, t.reprice, t.remainannualrate,
  t.remaindeadline, t.enddate
from pif_borrow_transfer t join pif_borrow b on b.id = t.borrowid
where t.borrowid = :borrowid and t.status = '1' and t.enddate >= formatdatetime(current_date, 'yyyyMMdd') order by t.appsheetserialno desc
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_get_show_bonds]
select t.borrowid as product_id, b.borrowname as product_name, t.transfershare, t.reprice, t.enddate
from pif_borrow_transfer t join pif_borrow b on b.id = t.borrowid
where t.status = :status and t.enddate >= formatdatetime(current_date, 'yyyyMMdd') order by t.appsheetserialno desc limit cast(:rownum as int);

-- the OTC market (xwzx, through f_kfipsvc_excsvc_call): a member's customer number ("-1" before he
-- opens an account) and capital account, products, the companies behind them, orders
[f_check_user_login_status]
select customerno as custid from kifp_cust where custid = :custid;

[f_get_bonds_by_custno_excsvc]
select capitalaccount, investorname as chinesename, custno from acct_capital where customerno = :customerno;

-- products being issued (ispublish 1) or listed (2), by name or code, a page of them (the home page asks
-- for each kind by its own id)
[f_excsvc_pif_fx_listing]
select fundcode, fundname, ispublish, issueprice, issuevol, issuevol - soldvol as remainvol, annualrate, deadline, begindate, enddate,
  count(*) over () as "ROWSCOUNT"
from exc_product where (coalesce(cast(:ispublish as varchar), '') = '' or ispublish = :ispublish)
  and (coalesce(cast(:fundname as varchar), '') = '' or fundname like '%' || :fundname || '%' or fundcode = :fundname)
order by fundcode limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_excsvc_pif_fx_listing_1]
select fundcode, fundname, ispublish, issueprice, issuevol, issuevol - soldvol as remainvol, annualrate, deadline, begindate, enddate,
  count(*) over () as "ROWSCOUNT"
from exc_product where (coalesce(cast(:ispublish as varchar), '') = '' or ispublish = :ispublish)
  and (coalesce(cast(:fundname as varchar), '') = '' or fundname like '%' || :fundname || '%' or fundcode = :fundname)
order by fundcode limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_excsvc_pif_fx_listing_2]
select fundcode, fundname, ispublish, issueprice, issuevol, issuevol - soldvol as remainvol, annualrate, deadline, begindate, enddate,
  count(*) over () as "ROWSCOUNT"
from exc_product where (coalesce(cast(:ispublish as varchar), '') = '' or ispublish = :ispublish)
  and (coalesce(cast(:fundname as varchar), '') = '' or fundname like '%' || :fundname || '%' or fundcode = :fundname)
order by fundcode limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- sell quotes open to buyers (交易意向), of a product or all
[f_excsvc_pif_jy_listing]
select o.appsheetserialno, o.customerno, o.fundcode, p.fundname, o.tradingprice, o.remainvol, o.validdate, o.transactiondate,
  count(*) over () as "ROWSCOUNT"
from exc_order o join exc_product p on p.fundcode = o.fundcode
where o.businesscode = '024' and o.status = '0' and o.validdate >= formatdatetime(current_date, 'yyyyMMdd')
  and (coalesce(cast(:fundcode as varchar), '') = '' or o.fundcode = :fundcode)
order by o.appsheetserialno desc limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- a product's page: the product (0), its issuer (1), guarantor (2), re-guarantor (3), open sell quotes (4)
[f_get_pif_bounds_info_0]
select fundcode, fundname, ispublish, issueprice, issuevol, issuevol - soldvol as remainvol, annualrate, deadline, begindate, enddate, purpose
from exc_product where fundcode = :fundcode;

[f_get_bonds_by_fundcode_excsvc]
select fundcode, fundname, ispublish, issueprice, issuevol, issuevol - soldvol as remainvol, annualrate, deadline, begindate, enddate, purpose
from exc_product where fundcode = :fundcode;

[f_get_pif_bounds_info_1]
select fundcode, role, companyname, registeredcptl, legalperson, address, summary from exc_company where fundcode = :fundcode and role = 'FXR';

[f_get_pif_bounds_info_2]
select fundcode, role, companyname, registeredcptl, legalperson, address, summary from exc_company where fundcode = :fundcode and role = 'DBR';

[f_get_company_bounds_info_DBR_excsvc]
select fundcode, role, companyname, registeredcptl, legalperson, address, summary from exc_company where fundcode = :fundcode and role = 'DBR';

[f_get_pif_bounds_info_3]
select fundcode, role, companyname, registeredcptl, legalperson, address, summary from exc_company where fundcode = :fundcode and role = 'BDBR';

[f_get_company_bounds_info_BDBR_excsvc]
select fundcode, role, companyname, registeredcptl, legalperson, address, summary from exc_company where fundcode = :fundcode and role = 'BDBR';

[f_get_pif_bounds_info_4]
select appsheetserialno, fundcode, tradingprice, remainvol, validdate from exc_order
where fundcode = :fundcode and businesscode = '024' and status = '0' and validdate >= formatdatetime(current_date, 'yyyyMMdd') order by appsheetserialno;

-- one order and its product
[f_excsvc_pif_buy_bonds]
select o.appsheetserialno, o.customerno, o.fundcode, p.fundname, o.businesscode, o.tradingprice, o.applicationvol, o.remainvol, o.validdate,
  o.targetappsheetserialno, o.status, o.transactiondate
from exc_order o join exc_product p on p.fundcode = o.fundcode where cast(o.appsheetserialno as varchar) = :appsheetserialno;

-- a subscription of a product being issued: its amount is frozen on the capital account (acct_capital_frozen "E" + the order)
[f_exc_buybonds]
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and status = '0');
select '该产品不在发行期' as fail from dual where not exists (select 1 from exc_product where fundcode = :fundcode and ispublish = '1');
select '认购数量有误' as fail from dual where coalesce(cast(:applicationvol as int), 0) <= 0;
select '剩余额度不足' as fail from dual where exists (select 1 from exc_product where fundcode = :fundcode and issuevol - soldvol < cast(:applicationvol as int));
select '可用资金不足' as fail from dual where not exists (select 1 from acct_capital a, exc_product p where a.customerno = :customerno
  and p.fundcode = :fundcode and a.balance - a.frozen >= p.issueprice * cast(:applicationvol as int));
insert into exc_order (customerno, fundcode, businesscode, tradingprice, applicationvol, status, transactiondate, transactiontime)
select :customerno, fundcode, coalesce(nullif(cast(:businesscode as varchar), ''), '020'), issueprice, cast(:applicationvol as int), '0',
  formatdatetime(current_timestamp, 'yyyyMMdd'), formatdatetime(current_timestamp, 'HHmmss') from exc_product where fundcode = :fundcode;
insert into acct_capital_frozen (appsheetserialno, ordersheetserialno, customerno, amount, status)
select 'E' || appsheetserialno, 'E' || appsheetserialno, customerno, tradingprice * applicationvol, '1' from exc_order
where appsheetserialno = (select max(appsheetserialno) from exc_order where customerno = :customerno);
update acct_capital set frozen = frozen + (select p.issueprice * cast(:applicationvol as int) from exc_product p where p.fundcode = :fundcode)
where customerno = :customerno;
update exc_product set soldvol = soldvol + cast(:applicationvol as int) where fundcode = :fundcode;
select cast(max(appsheetserialno) as varchar) as appsheetserialno from exc_order where customerno = :customerno;

-- a sell quote: its volume is frozen on the holding until bought or cancelled
[f_transfer_order_quoted]
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and status = '0');
select '有效期已过' as fail from dual where cast(:validdate as varchar) < formatdatetime(current_date, 'yyyyMMdd');
select '可转让持仓不足' as fail from dual where not exists (select 1 from exc_holding where customerno = :customerno and fundcode = :fundcode
  and vol - frozenvol >= cast(:applicationvol as int));
insert into exc_order (customerno, fundcode, businesscode, tradingprice, applicationvol, remainvol, validdate, status, transactiondate, transactiontime)
values (:customerno, :fundcode, '024', cast(:tradingprice as decimal(12,3)), cast(:applicationvol as int), cast(:applicationvol as int), :validdate, '0',
  formatdatetime(current_timestamp, 'yyyyMMdd'), formatdatetime(current_timestamp, 'HHmmss'));
update exc_holding set frozenvol = frozenvol + cast(:applicationvol as int) where customerno = :customerno and fundcode = :fundcode;
select cast(max(appsheetserialno) as varchar) as appsheetserialno from exc_order where customerno = :customerno;

-- buying dealvol of a sell quote at its price: the money goes from the buyer's account to the seller's,
-- the volume from the seller's holding to the buyer's
[f_excsvc_insert_order_match]
select '请先开户' as fail from dual where not exists (select 1 from acct_capital where customerno = :customerno and status = '0');
select '转让委托不存在或已成交' as fail from dual where not exists (select 1 from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno
  and fundcode = :fundcode and businesscode = '024' and status = '0' and validdate >= formatdatetime(current_date, 'yyyyMMdd'));
select '不能购买自己的转让' as fail from dual
where exists (select 1 from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno and customerno = :customerno);
select '购买数量有误' as fail from dual where cast(:dealvol as int) <= 0
  or exists (select 1 from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno and remainvol < cast(:dealvol as int));
select '可用资金不足' as fail from dual where not exists (select 1 from acct_capital a, exc_order o where a.customerno = :customerno
  and cast(o.appsheetserialno as varchar) = :targetappsheetserialno and a.balance - a.frozen >= o.tradingprice * cast(:dealvol as int));
insert into exc_order (customerno, fundcode, businesscode, tradingprice, applicationvol, targetappsheetserialno, status, transactiondate, transactiontime)
select :customerno, fundcode, coalesce(nullif(cast(:businesscode as varchar), ''), '022'), tradingprice, cast(:dealvol as int), appsheetserialno, '1',
  formatdatetime(current_timestamp, 'yyyyMMdd'), formatdatetime(current_timestamp, 'HHmmss')
from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno;
update acct_capital set balance = balance - (select tradingprice * cast(:dealvol as int) from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno)
where customerno = :customerno;
update acct_capital set balance = balance + (select tradingprice * cast(:dealvol as int) from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno)
where customerno = (select customerno from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno);
update exc_holding set vol = vol - cast(:dealvol as int), frozenvol = frozenvol - cast(:dealvol as int) where fundcode = :fundcode
  and customerno = (select customerno from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno);
insert into exc_holding (customerno, fundcode) select :customerno, :fundcode from dual
where not exists (select 1 from exc_holding where customerno = :customerno and fundcode = :fundcode);
update exc_holding set vol = vol + cast(:dealvol as int) where customerno = :customerno and fundcode = :fundcode;
update exc_order set remainvol = remainvol - cast(:dealvol as int), status = case when remainvol = cast(:dealvol as int) then '1' else '0' end
where cast(appsheetserialno as varchar) = :targetappsheetserialno;
select cast(max(appsheetserialno) as varchar) as appsheetserialno from exc_order where customerno = :customerno;

-- cancels an open order of the customer of capital account taaccountid: a quote's volume, a
-- subscription's funds and issue volume are given back
[f_cancel_order]
select '委托不存在或不能撤销' as fail from dual where not exists (select 1 from exc_order o join acct_capital a on a.customerno = o.customerno
  where cast(o.appsheetserialno as varchar) = :targetappsheetserialno and o.status = '0' and a.capitalaccount = :taaccountid);
update exc_holding h set frozenvol = frozenvol - (select o.remainvol from exc_order o where cast(o.appsheetserialno as varchar) = :targetappsheetserialno)
where exists (select 1 from exc_order o where cast(o.appsheetserialno as varchar) = :targetappsheetserialno and o.businesscode = '024'
  and o.customerno = h.customerno and o.fundcode = h.fundcode);
update acct_capital a set frozen = frozen - (select f.amount from acct_capital_frozen f where f.appsheetserialno = 'E' || :targetappsheetserialno and f.status = '1')
where exists (select 1 from acct_capital_frozen f where f.appsheetserialno = 'E' || :targetappsheetserialno and f.status = '1' and f.customerno = a.customerno);
update acct_capital_frozen set status = '0' where appsheetserialno = 'E' || :targetappsheetserialno;
update exc_product p set soldvol = soldvol - (select o.applicationvol from exc_order o where cast(o.appsheetserialno as varchar) = :targetappsheetserialno)
where exists (select 1 from exc_order o where cast(o.appsheetserialno as varchar) = :targetappsheetserialno and o.businesscode <> '024' and o.fundcode = p.fundcode);
update exc_order set status = '2' where cast(appsheetserialno as varchar) = :targetappsheetserialno;
select cast(appsheetserialno as varchar) as appsheetserialno from exc_order where cast(appsheetserialno as varchar) = :targetappsheetserialno;


-- ==== content: news, finance page, products, quotations ====
-- basic quotation of a kesb node: its market, then its products
[802033]
select kesbnode, market_name, trade_date from kesb_market where kesbnode = :kesbnode;
select product_code, product_name, last_price, change_rate, volume from kesb_quotation where kesbnode = :kesbnode order by product_code;

-- price quotation: the best buy and sell of the price declarations of each product
[802032]
select q.product_code, q.product_name, q.last_price, m.market_name,
  (select max(price) from kesb_declare d where d.kesbnode = q.kesbnode and d.product_code = q.product_code and declare_type = '2' and bs_flag = 'B') as buy_price,
  (select min(price) from kesb_declare d where d.kesbnode = q.kesbnode and d.product_code = q.product_code and declare_type = '2' and bs_flag = 'S') as sell_price,
  (select count(*) from kesb_declare d where d.kesbnode = q.kesbnode and d.product_code = q.product_code and declare_type = '2') as declare_count
from kesb_quotation q join kesb_market m on m.kesbnode = q.kesbnode where q.kesbnode = :kesbnode order by q.product_code;

-- price declarations (802034) and intention declarations (802035) of a node
[802034]
select d.declare_no, d.product_code, q.product_name, d.bs_flag, d.price, d.quantity, d.contact, d.declare_date
from kesb_declare d join kesb_quotation q on q.kesbnode = d.kesbnode and q.product_code = d.product_code
where d.kesbnode = :kesbnode and d.declare_type = '2' order by d.declare_no;

[802035]
select d.declare_no, d.product_code, q.product_name, d.bs_flag, d.price, d.quantity, d.contact, d.declare_date
from kesb_declare d join kesb_quotation q on q.kesbnode = d.kesbnode and q.product_code = d.product_code
where d.kesbnode = :kesbnode and d.declare_type = '1' order by d.declare_no;

-- one product of a node (kesb-java-bex of KesbManager.getProductionDetail)
[f_select_pif_product_info_detail]
select q.product_code, q.product_name, m.market_name, m.trade_date, q.last_price, q.change_rate, q.volume,
  (select count(*) from kesb_declare d where d.kesbnode = q.kesbnode and d.product_code = q.product_code) as declare_count
from kesb_quotation q join kesb_market m on m.kesbnode = q.kesbnode
where q.kesbnode = :kesbnode and q.product_code = :fundcode;

-- articles: one by article_id, or a page of a category (of all when none), the total in ROWSCOUNT
[f_get_cms_article]
select a.article_id, a.cat_id, c.name, a.title, a.content, a.uploadfile, a.view_count, a.create_time,
  count(*) over () as "ROWSCOUNT"
from cms_article a join cms_article_cat c on c.cat_id = a.cat_id
where (coalesce(cast(:article_id as varchar), '') = '' or cast(a.article_id as varchar) = :article_id)
  and (coalesce(cast(:cat_id as varchar), '') = '' or a.cat_id = :cat_id)
order by a.create_time desc
limit coalesce(cast(:pageSize as int), 100) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

[f_get_cms_article_cat]
select cat_id, name from cms_article_cat where cast(:cat_id as varchar) is null or cat_id = :cat_id order by sort;

[f_modify_cms_article_view_count]
update cms_article set view_count = view_count + 1 where cast(article_id as varchar) = :article_id;

-- articles of the help pages: an empty article_id lists the category; content only with displaycontent 1
[api_get_news_info]
select a.article_id, a.cat_id, c.name, a.title, a.create_time, a.view_count, a.uploadfile,
  case when cast(:displaycontent as varchar) = '1' or coalesce(cast(:article_id as varchar), '') <> '' then a.content end as content,
  count(*) over () as "ROWSCOUNT"
from cms_article a join cms_article_cat c on c.cat_id = a.cat_id
where (coalesce(cast(:article_id as varchar), '') = '' or cast(a.article_id as varchar) = :article_id)
  and (coalesce(cast(:cat_id as varchar), '') = '' or a.cat_id = :cat_id)
order by a.create_time desc
limit coalesce(cast(:pageSize as int), 10) offset (coalesce(cast(:page as int), 1) - 1) * coalesce(cast(:pageSize as int), 10);

[api_get_news_cat]
select c.cat_id, c.name, (select count(*) from cms_article a where a.cat_id = c.cat_id) as article_count
from cms_article_cat c order by c.sort;

-- the members who invested most: what they paid for their holdings of projects and bonds (investor: the customer
-- number); name2 is the member's name
[api_get_invest_top]
select c.custid, c.custname as name2, sum(h.amount) as amount, count(*) as invest_count
from (select investor, realamount as amount from rds_bal_project union all select investor, realamount from rds_bal_borrow) h
join kifp_cust c on c.customerno = h.investor
group by c.custid, c.custname order by sum(h.amount) desc, c.custid limit coalesce(cast(:rownum as int), 10);

-- what the projects raised, plus the base set in sys_param_setting under the key named by base_number
[api_get_invest_total]
select coalesce(sum(raised_amount), 0) + coalesce((select max(cast(param_value as decimal(16,2))) from sys_param_setting
  where type = 'invest_total' and param_key = :base_number), 0) as total_amount,
  coalesce(sum(investor_count), 0) as total_investors, count(*) as project_count
from pif_project;

-- the interest calculator: a total row, then one row per period. paymentmode 1 principal and
-- interest at the end, 2 interest monthly and principal at the end, 3 equal principal monthly;
-- deadlineunit M months, D days (one period); annualrate in percent a year
[api_get_interesttools]
select '请输入正确的投资金额' as fail from dual where coalesce(cast(nullif(cast(:investamount as varchar), '') as decimal(16,2)), 0) <= 0;
select '请输入正确的投资期限' as fail from dual where coalesce(cast(nullif(cast(:deadline as varchar), '') as int), 0) <= 0;
select '请输入正确的年利率' as fail from dual where coalesce(cast(nullif(cast(:annualrate as varchar), '') as decimal(8,4)), -1) < 0;
select case when ord = 0 then '合计' else cast(ord as varchar) end as period, repaydate, principal, interest, principal + interest as repayamount from (
  select case when f.y = 0 then 0 else pl.k end ord, max(repaydate) repaydate, sum(principal) principal, sum(interest) interest
  from (
    select k, formatdatetime(case when u = 'D' then dateadd('DAY', n, d) when m = '1' then dateadd('MONTH', n, d)
        else dateadd('MONTH', k, d) end, 'yyyy-MM-dd') repaydate,
      cast(case when m = '3' and u = 'M' and k < np then round(amt / np, 2) when m = '3' and u = 'M'
        then amt - round(amt / np, 2) * (np - 1) when k = np then amt else 0 end as decimal(16,2)) principal,
      round(case when u = 'D' then amt * r * n / 365 when m = '1' then amt * r * n / 12
        when m = '3' then (amt - amt * (k - 1) / np) * r / 12 else amt * r / 12 end, 2) interest
    from (
      select s.x k, case when p.u = 'D' or p.m = '1' then 1 else p.n end np, p.* from (
        select cast(:investamount as decimal(16,2)) amt, cast(:annualrate as decimal(8,4)) / 100 r, cast(:deadline as int) n,
          coalesce(nullif(cast(:deadlineunit as varchar), ''), 'M') u, coalesce(nullif(cast(:paymentmode as varchar), ''), '1') m,
          coalesce(parsedatetime(nullif(cast(:startdate as varchar), ''), 'yyyy-MM-dd'), current_date) d) p
      join system_range(1, 600) s(x) on s.x <= case when p.u = 'D' or p.m = '1' then 1 else p.n end) pk) pl
  join system_range(0, 1) f(y) on true
  group by case when f.y = 0 then 0 else pl.k end) t order by ord;

-- dictionaries of the portal: by dict_id (and a dict_key), of the system: by dictitem (subitem
-- and subitemname, also as dict_key and dict_value for the pages that read those)
[api_get_dict]
select dict_id, dict_key, dict_value from kifp_project_dict
where dict_id = :dict_id and (cast(:dict_key as varchar) is null or dict_key = :dict_key) order by sort, dict_key;

[f_get_spm_dict]
select subitem, subitemname, subitem as dict_key, subitemname as dict_value from spm_dict where dictitem = :dictitem order by sort;

[f_get_dict_public]
select subitem, subitemname from spm_dict where dictitem = :DICTITEM order by sort;

-- dictionaries: every filter is optional
[f_kifp_get_all_project_dict]
select dict_id, dict_key, dict_value, ref_id, ref_key from kifp_project_dict
where (cast(:dict_id as varchar) is null or dict_id = :dict_id)
  and (cast(:dict_key as varchar) is null or dict_key = :dict_key)
  and (cast(:ref_id as varchar) is null or ref_id = :ref_id)
  and (cast(:ref_key as varchar) is null or ref_key = :ref_key)
order by dict_id, sort;

-- product types under a parent category, a page of them
[f_get_all_product_type_by_parent_id]
select type_id, type_name, parentcategory, count(*) over () as "ROWSCOUNT" from pif_product_type
where parentcategory = :PARENTCATEGORY order by sort
limit coalesce(cast(:pageSize as int), 10) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 10);

-- companies on the market: every filter is optional ("" for none); industry, region and havingtype
-- hold comma-separated choices; the total is in row_count
[f_get_mall_fundshow_info]
select fundcode, fundname, customerno, sx_comtype, industry, region, havingtype, registeredcptl, totalincome,
  totalnetmargin, listdate, summary, count(*) over () as row_count
from otcp_fundshow
where (coalesce(cast(:fundname as varchar), '') = '' or fundname like '%' || :fundname || '%' or fundcode = :fundname)
  and (coalesce(cast(:fundcode as varchar), '') = '' or fundcode = :fundcode)
  and (coalesce(cast(:sx_comtype as varchar), '') = '' or sx_comtype = :sx_comtype)
  and (coalesce(cast(:industry as varchar), '') = '' or ',' || :industry || ',' like '%,' || industry || ',%')
  and (coalesce(cast(:region as varchar), '') = '' or ',' || :region || ',' like '%,' || region || ',%')
  and (coalesce(cast(:havingtype as varchar), '') = '' or ',' || :havingtype || ',' like '%,' || havingtype || ',%')
  and (coalesce(cast(:registeredcptlmin as varchar), '') = '' or registeredcptl >= cast(nullif(cast(:registeredcptlmin as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:registeredcptlmax as varchar), '') = '' or registeredcptl <= cast(nullif(cast(:registeredcptlmax as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:totalincomemin as varchar), '') = '' or totalincome >= cast(nullif(cast(:totalincomemin as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:totalincomemax as varchar), '') = '' or totalincome <= cast(nullif(cast(:totalincomemax as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:totalnetmarginmin as varchar), '') = '' or totalnetmargin >= cast(nullif(cast(:totalnetmarginmin as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:totalnetmarginmax as varchar), '') = '' or totalnetmargin <= cast(nullif(cast(:totalnetmarginmax as varchar), '') as decimal(16,2)))
  and (coalesce(cast(:special_recommendation as varchar), '') = '' or special_recommendation = :special_recommendation)
order by listdate desc
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

-- one company and the pages about it
[f_get_mall_fundshow_info_f0]
select fundcode, fundname, customerno, sx_comtype, industry, region, havingtype, registeredcptl, totalincome,
  totalnetmargin, listdate, summary from otcp_fundshow where fundcode = :fundcode;

[f_gettomall__project_sharestructure_gfxx]
select holder_name, share_amount, round(share_amount * 100 / (select sum(share_amount) from otcp_shareholder t
  where t.fundcode = s.fundcode), 2) as share_ratio
from otcp_shareholder s where fundcode = :fundcode order by share_amount desc;

[f_gettomall_pif_rds_gfxx]
select fundcode, sum(share_amount) as totalshare, count(*) as holdernum from otcp_shareholder
where fundcode = :fundcode group by fundcode;

[f_gettomall_fundshow_sponsor]
select sponsor as sponsorname, sponsor_tel from otcp_fundshow where fundcode = :fundcode;

[f_gettomall_pif_cif_senior]
select name, position, resume from otcp_senior where customerno = :scustomerno;

[f_gettomall__allIMG_showfund]
select title, url from otcp_image where customerno = :scustomerno and typeno = :typeno;

-- bond issue applications: a search by company, then one application's facts and its company
[f_remote_query_info_apply]
select applyid, applyobj, title, applydate, count(*) over () as "ROWSCOUNT" from exc_apply
where coalesce(cast(:applyObj as varchar), '') = '' or applyobj like '%' || :applyObj || '%'
order by applydate desc
limit cast(:pageSize as int) offset (cast(:pageNumber as int) - 1) * cast(:pageSize as int);

[f_remote_query_apply_companyinfo]
select name, content from exc_apply_info where applyid = :applyid;

[f_get_pif_info_companyinfo_excsvc]
select fundcode, fundname as fullname, industry, region, listdate from otcp_fundshow where fundcode = :fundcode;


-- ==== developers and the open API ====
-- the ibatis statement to run travels in the ibatis parameter
[f_kifp_ibatis_common_call]
@route ibatis

-- the developer platform's HTTP API (stand-in servlet /koauth/*): a new app of a developer
[koauth_appkey]
select '应用名称不能为空' as fail from dual where coalesce(cast(:client_name as varchar), '') = '';
select '回调地址不正确' as fail from dual where coalesce(cast(:web_server_redirect_uri as varchar), '') not like 'http%';
select '请先注册成为开发者' as fail from dual where not exists (select 1 from kifp_developer where custid = :bindcustid);
insert into koauth_app (appkey, app_secret, client_name, redirect_uri, bindcustid, createdate)
values (left(replace(cast(random_uuid() as varchar), '-', ''), 16), replace(cast(random_uuid() as varchar), '-', ''),
  :client_name, :web_server_redirect_uri, :bindcustid, to_char(current_date, 'YYYYMMDD'));
select appkey, app_secret as "appSecret" from koauth_app where id = (select max(id) from koauth_app where bindcustid = :bindcustid);

[koauth_appkey_reset]
select '应用不存在' as fail from dual where not exists (select 1 from koauth_app where appkey = :appkey);
update koauth_app set app_secret = replace(cast(random_uuid() as varchar), '-', '') where appkey = :appkey;
select appkey, app_secret as "appSecret" from koauth_app where appkey = :appkey;

-- the platform's tokens (CommonAction): for an app's key and secret, or a member's name and password
[koauth_token]
select '应用不存在或密钥不正确' as fail from dual
where not exists (select 1 from koauth_app where appkey = :client_id and app_secret = :client_secret);

[koauth_user_token]
select '用户名或密码错误!' as fail from dual
where not exists (select 1 from kifp_cust where (custid = :username or username = :username) and password = :password);

[kingdom.kifp.getSendSms]
select '手机号码格式不正确' as fail from dual where not regexp_like(coalesce(cast(:phones as varchar), ''), '^1[0-9]{10}$');
insert into bus_outbox (channel, receiver, content) values ('sms', :phones, :content);

-- a member with an account (customer number custid) becomes a developer
[kingdom.kifp.add_developer]
select '客户不存在' as fail from dual where not exists (select 1 from kifp_cust where customerno = :custid and customerno <> '-1');
select '已注册为开发者' as fail from dual where exists (select 1 from kifp_developer where custid = :custid);
insert into kifp_developer (custid, status, createdate) values (:custid, :status, to_char(current_date, 'YYYYMMDD'));

-- a developer sends his app (clientid) for audit
[kingdom.kifp.api_apply_koauth_audit]
select '应用不存在' as fail from dual where not exists (select 1 from koauth_app where appkey = :clientid and bindcustid = :customerno);
insert into koauth_apply (clientid, clientname, shortinfo, applytype, customerno, username)
values (:clientid, :clientname, :shortinfo, :applytype, :customerno, :userName);
update koauth_app set status = '1' where appkey = :clientid;

[kingdom.kifp.delete_app]
select '应用不存在' as fail from dual where not exists (select 1 from koauth_app where appkey = :appKey);
delete from koauth_app where appkey = :appKey;

[kingdom.kifp.getAppDetails]
select appkey, app_secret as appsecret, client_name, redirect_uri, status, createdate from koauth_app
where bindcustid = :custid and appkey = :appkey;

-- a project added through the open API: a draft (status 99) as on the projects pages
[f_add_project]
select '项目编号不能为空' as fail from dual where coalesce(cast(:project_id as varchar), '') = '';
select '项目名称不能为空' as fail from dual where coalesce(cast(:project_name as varchar), '') = '';
select '项目已存在' as fail from dual where exists (select 1 from pif_project where project_id = :project_id);
insert into pif_project (project_id, project_name, status, createdate)
values (:project_id, :project_name, '99', coalesce(left(replace(cast(:create_time as varchar), '-', ''), 8), to_char(current_date, 'YYYYMMDD')));
