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

-- the projects by status, for the home and finance pages: rownum caps the rows
[f_get_all_invest]
select project_id, project_name, status, summary, financing_amount, raised_amount, investor_count, cover_image,
  financing_amount as total_fund, raised_amount as current_fund, province, city, industry_type, plan_view, view_count
from pif_project where status = :status order by createdate desc
limit coalesce(cast(:rownum as int), cast(:pageSize as int), 100) offset (coalesce(cast(:pageNumber as int), 1) - 1) * coalesce(cast(:pageSize as int), 100);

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

-- the members who invested most; name2 is the member's name
[api_get_invest_top]
select r.custid, c.custname as name2, sum(r.amount) as amount, count(*) as invest_count
from kifp_invest_record r join kifp_cust c on c.custid = r.custid
group by r.custid, c.custname order by sum(r.amount) desc limit coalesce(cast(:rownum as int), 10);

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


-- ==== developers and the open API (issue 11) ====


