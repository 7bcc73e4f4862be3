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


-- ==== bonds (issue 9) ====


-- ==== content: news, finance page, products, quotations (issue 10) ====
-- basic quotation of a kesb node: its market, then its products
[802033]
select kesbnode, market_name, trade_date from kesb_market where kesbnode = :kesbnode;
select product_code, product_name, last_price, change_rate, volume from kesb_quotation where kesbnode = :kesbnode order by product_code;


-- ==== developers and the open API (issue 11) ====


