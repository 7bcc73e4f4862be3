-- Seed rows of the bus stand-in. See README, "Stand-ins".

-- ==== shared: members, projects, settings ====
INSERT INTO kifp_cust (custid, username, password, custname, custno, customerno, branchcode, branchname, mobiletel, email, status, createdate) VALUES
  ('10001', 'zhangsan', 'pass1234', '张三', 'C10001', '10001', '0101', '杭州营业部', '13800000001', 'zhangsan@example.com', '0', '20150101'),
  ('10002', 'lisi', 'pass5678', '李四', 'C10002', '10002', '0101', '杭州营业部', '13800000002', 'lisi@example.com', '0', '20150102'),
  ('10003', 'wangwu', 'pass9012', '王五', 'C10003', '-1', NULL, NULL, '13800000003', 'wangwu@example.com', '0', '20150103');
INSERT INTO pif_project (project_id, project_name, custid, status, summary, financing_amount, raised_amount, investor_count, createdate) VALUES
  ('1', '智能充电桩', '10002', '1', '城市公共充电网络', 5000000, 1200000, 12, '20150301'),
  ('2', '有机茶园', '10002', '1', '高山有机茶种植与销售', 800000, 300000, 5, '20150305'),
  ('3', '社区养老中心', '10002', '2', '连锁社区养老服务', 2000000, 0, 0, '20150310'),
  ('4', '在线教育平台', '10002', '3', '职业技能在线课程', 3000000, 3000000, 40, '20150201');
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES
  ('index', 'site_name', '众筹金融'),
  ('index', 'service_phone', '400-800-0000'),
  ('cms_setting', 'cms_adv_type_index_default', '1');
INSERT INTO cms_adv (acid, aname, atturl, url, sort) VALUES
  ('1', '新手专享', '/statics/images/banner1.png', '/register.html', 1),
  ('1', '债券专区', '/statics/images/banner2.png', '/privatebonds.html', 2);

-- ==== members: register, log in, e-mail and phone, passwords, profile ====
UPDATE kifp_cust SET openid = 'qq-openid-10001' WHERE custid = '10001';
INSERT INTO kifp_template (nid, template) VALUES
  ('p_send_sms', '您的手机验证码为[@validateCode]，5分钟内有效。'),
  ('e_send_email', '[@username]，您好！请点击下面的链接完成邮箱认证：<br><a href="[@url]">激活</a><br>[@url]');
INSERT INTO kifp_cust_qanda (customerno, q1, ans1, q2, ans2, q3, ans3) VALUES
  ('10001', '01', '杭州', '02', '李梅', '03', '西湖小学');
INSERT INTO kifp_cust_baseinfo (customerno, industry, province, city, income, company, address) VALUES
  ('10001', '7', '33', '杭州', '10-20万', '杭州某科技公司', '杭州市西湖区文三路1号');


-- ==== accounts and money ====
-- members with no account yet besides wangwu; xingchen and yuanshan are institutions
INSERT INTO kifp_cust (custid, username, password, custname, custno, customerno, mobiletel, email, status, createdate) VALUES
  ('16001', 'qianqi', 'pass6001', '钱七', 'C16001', '-1', '13800016001', 'qianqi@example.com', '0', '20150201'),
  ('16002', 'sunba', 'pass6002', '孙八', 'C16002', '-1', '13800016002', 'sunba@example.com', '0', '20150202'),
  ('16003', 'zhoujiu', 'pass6003', '周九', 'C16003', '-1', '13800016003', 'zhoujiu@example.com', '0', '20150203'),
  ('16004', 'wushi', 'pass6004', '吴十', 'C16004', '-1', '13800016004', 'wushi@example.com', '0', '20150204'),
  ('16005', 'xingchen', 'pass6005', '星辰科技', 'C16005', '-1', '13800016005', 'xingchen@example.com', '0', '20150205'),
  ('16006', 'yuanshan', 'pass6006', '远山实业', 'C16006', '-1', '13800016006', 'yuanshan@example.com', '0', '20150206');
INSERT INTO acct_branch (branchcode, branchname, isdefault) VALUES
  ('0101', '杭州营业部', '1'), ('0102', '宁波营业部', '0'), ('0201', '合肥营业部', '0');
INSERT INTO acct_bank (bankcode, channelno, channelname, banklogo, sort) VALUES
  ('1003', '100306', '东方银行', '/statics/images/bank/1003.png', 1),
  ('1004', '100406', '南方银行', '/statics/images/bank/1004.png', 2),
  ('3502', '350206', '海峡银行', '/statics/images/bank/3502.png', 3),
  ('1002', '100206', '中原银行', '/statics/images/bank/1002.png', 4);
INSERT INTO acct_bank_config (bankcode, businesscode, isspecify, vacard, vacardpwd, vatradepwd, vacardaccount) VALUES
  ('1003', '10000', '0', '1', '1', '0', '0'), ('1003', '12001', '0', '1', '1', '0', '0'),
  ('1004', '10000', '0', '1', '1', '0', '0'), ('1004', '12001', '0', '1', '1', '0', '0'),
  ('3502', '10000', '0', '1', '1', '0', '0'), ('3502', '12001', '0', '1', '1', '0', '0'),
  ('1002', '10000', '1', '0', '0', '0', '0'), ('1002', '12001', '1', '0', '0', '0', '0');
INSERT INTO acct_bank_card (bankaccount, bankcode, certificateno, bankpwd, balance) VALUES
  ('6222000000010001', '1003', '330102198001010011', '111111', 100000.00),
  ('6222000000010002', '1004', '330102198102021234', '222222', 200000.00),
  ('6222000000010003', '1003', '33010219850303123X', '333333', 80000.00),
  ('6222000000016001', '1004', '330102199001016001', '616161', 50000.00),
  ('6222000000016002', '3502', '330102199001016002', '626262', 50000.00),
  ('6222000000016003', '1003', '330102199001016003', '636363', 50000.00),
  ('6222000000016004', '1004', '330102199001016004', '646464', 50000.00);
-- zhangsan's and lisi's accounts, and one opened at the counter that no member is bound to yet
INSERT INTO acct_capital (capitalaccount, customerno, custno, investorname, certificateno, branchcode, password, balance, frozen, opendate) VALUES
  ('810001', '10001', 'C10001', '张三', '330102198001010011', '0101', '123456', 50000.00, 0, '20150101'),
  ('810002', '10002', 'C10002', '李四', '330102198102021234', '0101', '234567', 300000.00, 20000.00, '20150102'),
  ('826001', '26001', 'C26001', '吴十', '330102199001016004', '0102', '654321', 1000.00, 0, '20140601');
INSERT INTO acct_apply (customerno, individualorinstitution, investorname, certificatetype, certificateno, branchcode, status, applydate) VALUES
  ('10001', '0', '张三', '0', '330102198001010011', '0101', '01', '20150101'),
  ('10002', '0', '李四', '0', '330102198102021234', '0101', '01', '20150102'),
  ('16006', '1', '远山实业有限公司', '1', '91330100MA2800006X', '0101', '01', '20150301');
INSERT INTO acct_capital (capitalaccount, customerno, custno, investorname, individualorinstitution, certificatetype, certificateno, branchcode, password, opendate) VALUES
  ('816006', '16006', 'C16006', '远山实业有限公司', '1', '1', '91330100MA2800006X', '0101', '606060', '20150305');
INSERT INTO acct_bank_sign (customerno, capitalaccount, bankcode, channelno, depositaccount, signstatus, signdate) VALUES
  ('10001', '810001', '1003', '100306', '6222000000010001', '2', '20150101'),
  ('10002', '810002', '1004', '100406', '6222000000010002', '2', '20150102');
INSERT INTO acct_flow_def (bexno, processuuid, processname) VALUES
  ('f_workFlowCreate_tzzkskh_cif', 'PROC-ORGAN-OPEN-01', '机构开户审核');
INSERT INTO acct_open_fee (feecode, feename, amount, sort) VALUES
  ('01', '资金账户开户费', 0.00, 1), ('02', '登记账户开户费', 0.00, 2), ('03', '机构账户年费', 500.00, 3);
INSERT INTO acct_fee (feetype, typeid, feeflag, branchid, projectid, object, feepolicy, fixfee, feemin, feemax, tasharerate, branchsharerate) VALUES
  ('01', 'g01', '0', NULL, NULL, '0', '01', 0.0015, 1.00, 100.00, 40.00, 20.00),
  ('01', 'g01', '0', NULL, '4', '0', '00', 8.000000, 0.00, 50.00, 50.00, 10.00),
  ('01', 'g01', '3', NULL, NULL, '2', '01', 0.0050, 5.00, 500.00, 0.00, 100.00);
INSERT INTO pif_borrow_repayment (projectid, period, repaydate) VALUES
  ('1', 1, '20150301'), ('1', 2, '20150601'), ('1', 3, '20150901');
INSERT INTO spm_holiday (holiday) VALUES ('20150101'), ('20151001');
INSERT INTO acct_risk_question (category, questionno, question, answera, scorea, answerb, scoreb, answerc, scorec, answerd, scored) VALUES
  ('z001', 1, '您的年龄', '60岁以上', 0, '45至60岁', 2, '30至45岁', 4, '30岁以下', 5),
  ('z001', 2, '您的投资经验', '没有', 0, '一至三年', 2, '三至五年', 4, '五年以上', 5),
  ('z001', 3, '可投资资产占家庭资产的比例', '10%以下', 1, '10%至30%', 2, '30%至50%', 4, '50%以上', 5),
  ('z001', 4, '能承受的最大亏损', '不能亏损', 0, '10%以内', 2, '10%至30%', 4, '30%以上', 5),
  ('z001', 5, '投资期限', '半年以内', 1, '半年至一年', 2, '一至三年', 4, '三年以上', 5);
-- zhangsan: an approved investor, a referee waiting, limited rights (up to 50 000); lisi: lead
-- investor and investor, unlimited rights
INSERT INTO kifp_cif_investors (custid, investortype, status, checkstatus, province, industry, intro) VALUES
  ('10001', '1', '1', '1', '33', '1,4', '关注新能源与教育'), ('10001', '3', '1', '0', NULL, NULL, NULL),
  ('10002', '0', '1', '1', '33,34', '1,2', '连续创业者'),
  ('10002', '1', '1', '1', '33,34', '1,2', '连续创业者');
INSERT INTO kifp_cif_crowfunding (custid, crowfundingtype, status, checkstatus) VALUES
  ('10001', '1', '1', '1'), ('10002', '0', '1', '1');
INSERT INTO acct_risk_estimate (customerno, answer, point, riskrate, estimatedate) VALUES
  ('10002', 'A,B,B,A,C', 10, '02', '20150110');


-- ==== account centre ====
-- the view kifp_repay_period reads the bonds' tables, made after it
ALTER VIEW kifp_repay_period RECOMPILE;
-- zhangsan invited wangwu and qianqi; his intention to invest in project 3 when it raises, what he follows, the
-- deposit behind his balance, the orders of his holdings H4-1 (project 4) and HB2-1 (bond b802); the account centre's advert
UPDATE kifp_cust SET invitorid = '10001' WHERE custid IN ('10003', '16001');
INSERT INTO kifp_project_preinvite (cust_id, project_id, amount, prestatus, createdate) VALUES ('10001', '3', 50000, '1', '20150312');
INSERT INTO kifp_focus (custid, objectid, objecttype) VALUES ('10001', '1', '1'), ('10001', 'b801', '2');
INSERT INTO acct_fund_journal (customerno, capitalaccount, businesscode, bankcode, depositaccount, occurbalance, balance, occurtime) VALUES
  ('10001', '810001', '12001', '1003', '6222000000010001', 50000, 50000, DATEADD(DAY, -10, CURRENT_TIMESTAMP));
INSERT INTO trd_order (sbbh, sbrq, sbsj, fxrdm, cpdm, khlm, smrjg, investamount, interest, charge, typeid, status, zjlsh) VALUES
  ('H4-1', '20150210', '100000', '10002', '4', '10001', 75000, 75000, 0, 0, '00', '0', 'H4-1'),
  ('HB2-1', FORMATDATETIME(DATEADD(DAY, -95, CURRENT_DATE), 'yyyyMMdd'), '100000', '20001', 'b802', '10001', 50000, 50000, 0, 0, '11', '0', 'HB2-1');
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES ('cms_setting', 'cms_adv_type_account_default', '3');
INSERT INTO cms_adv (acid, aname, atturl, url, sort) VALUES ('3', '邀请好友注册', '/statics/images/banner3.png', '/recommend_users.html', 1);


-- ==== crowdfunding projects ====
UPDATE pif_project SET industry_type = '1', province = '33', city = '3301', start_money = 10000, peoplemount = 200,
  preheat_cycle = 10, raise_cycle = 60, enddate = DATEADD(DAY, 30, CURRENT_DATE), checkstatus = '1' WHERE project_id = '1';
UPDATE pif_project SET industry_type = '2', province = '34', city = '3401', start_money = 5000, peoplemount = 50,
  preheat_cycle = 10, raise_cycle = 30, enddate = DATEADD(DAY, 10, CURRENT_DATE), checkstatus = '1' WHERE project_id = '2';
UPDATE pif_project SET industry_type = '3', province = '33', city = '3302', start_money = 20000, peoplemount = 100,
  preheat_cycle = 15, raise_cycle = 60, enddate = DATEADD(DAY, 75, CURRENT_DATE), checkstatus = '1' WHERE project_id = '3';
UPDATE pif_project SET industry_type = '4', province = '32', city = '3201', start_money = 10000, peoplemount = 40,
  preheat_cycle = 10, raise_cycle = 30, enddate = DATEADD(DAY, -10, CURRENT_DATE), checkstatus = '1' WHERE project_id = '4';
INSERT INTO pif_project_publicinfo (publicinfo_id, project_id, custid, title, content, isdefault, isdetele, sort_num) VALUES
  ('920140101001', NULL, NULL, '知识产权', '', '03', '01', 1),
  ('920140101002', NULL, NULL, '核心竞争力', '', '03', '01', 2),
  ('pi0001', '1', '10002', '产品介绍', '直流快充桩, 30分钟充满80%', '01', '01', 1);
INSERT INTO pif_project_team (project_id, custid, member_name, position, intro, experience, own_stock, is_stockholder, sort_num) VALUES
  ('1', '10002', '赵工', '创始人', '电力工程师', '十年电网建设经验', '60', '1', 1);
INSERT INTO pif_project_businessplan (project_id, custid, content, plan_file) VALUES
  ('1', '10002', '三年内在杭州建成500个充电站', NULL);
INSERT INTO pif_trends (pifid, projectid, custid, piftype, piftitle, pifcontent, status) VALUES
  ('t0001', '1', '10002', '1', '首批充电桩上线', '西湖区首批20个充电桩投入运营', '0');
INSERT INTO pif_borrow (id, borrowname, customerno) VALUES ('b801', '应收账款债权', '10002');
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES
  ('workflow', 'kifp-workflow-common', 'myProcess:3:519'), ('workflow', 'workflow-first-step-auditors', '99520001');
-- the holdings behind the seeded projects' raised amounts and investor counts (zhangsan and zhengshi hold two of project 4)
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H1-' || "X", '1', 'H' || "X", '10002', 100000, 100000, '3', '20150310', '100000', '1', '0' FROM SYSTEM_RANGE(1, 12);
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H2-' || "X", '2', 'H' || "X", '10002', 60000, 60000, '3', '20150312', '100000', '1', '0' FROM SYSTEM_RANGE(1, 5);
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H4-' || "X", '4', CASE "X" WHEN 1 THEN '10001' WHEN 2 THEN '11001' ELSE 'H' || "X" END, '10002', 75000, 75000, '3', '20150210',
    '100000', '1', '1' FROM SYSTEM_RANGE(1, 40);


-- ==== bonds ====
-- b801 raising (lisi), b802 repaying (a company's), b803 a private product raising
UPDATE pif_borrow SET status = '3', checkstatus = '1', borrowamount = 1000000, hasinvestamount = 300000, mintenderedsum = 10000,
  smallestflowunit = 10000, annualrate = 8.5, deadline = 12, paymentmode = '2', raiseterm = 30, investorable = 50, industry = '1',
  province = '33', creditstatus = 'A', purpose = '补充流动资金', publishtime = FORMATDATETIME(DATEADD(DAY, -5, CURRENT_DATE), 'yyyyMMdd'),
  createdate = '20150301' WHERE id = 'b801';
INSERT INTO pif_borrow (id, borrowname, customerno, checkstatus, status, borrowamount, hasinvestamount, mintenderedsum, smallestflowunit,
  annualrate, deadline, paymentmode, raiseterm, investorable, industry, province, creditstatus, project_type, purpose, publishtime, audittime, createdate) VALUES
  ('b802', '光伏电站建设债', '20001', '1', '5', 500000, 500000, 10000, 10000, 10, 12, '4', 30, 100, '1', '33', 'AA', '1', '电站建设',
    FORMATDATETIME(DATEADD(DAY, -90, CURRENT_DATE), 'yyyyMMdd'), FORMATDATETIME(DATEADD(DAY, -60, CURRENT_DATE), 'yyyyMMdd'), '20150101'),
  ('b803', '茶园收益权产品', '20003', '1', '3', 600000, 0, 50000, 10000, 6.5, 6, '3', 60, 20, '2', '34', 'A', '2', '茶园扩建',
    FORMATDATETIME(DATEADD(DAY, -2, CURRENT_DATE), 'yyyyMMdd'), NULL, '20150310');
INSERT INTO pif_borrow_repayment (projectid, period, repaydate)
  SELECT id, "X", FORMATDATETIME(DATEADD(MONTH, 3 * "X", PARSEDATETIME(audittime, 'yyyyMMdd')), 'yyyyMMdd') FROM pif_borrow, SYSTEM_RANGE(1, 4) WHERE id = 'b802';
INSERT INTO rds_bal_borrow (id, borrowid, investor, oriinvestor, investamount, realamount, monthrate, deadline, investtime, repaystatus, status)
  SELECT id, borrowid, investor, investor, amount, amount, rate, 12, FORMATDATETIME(DATEADD(DAY, -days, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), '1', '0'
  FROM (VALUES ('HB1-1', 'b801', 'H1', 200000, 8.5, 4), ('HB1-2', 'b801', 'H2', 100000, 8.5, 3), ('HB2-1', 'b802', '10001', 50000, 10, 95),
    ('HB2-2', 'b802', '10002', 80000, 10, 95), ('HB2-3', 'b802', 'H3', 370000, 10, 94)) v(id, borrowid, investor, amount, rate, days);
-- lisi offers his holding of b802 at a price
INSERT INTO pif_borrow_transfer (onlyid, borrowid, customerno, transfertype, transfershare, reprice, mintenderedsum, remainannualrate,
  remaindeadline, publishlimit, publishtime, enddate) VALUES
  ('HB2-2', 'b802', '10002', '1', 80000, 80500, 80000, 10, 10, 30, FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'),
    FORMATDATETIME(DATEADD(DAY, 30, CURRENT_DATE), 'yyyyMMdd'));
INSERT INTO pif_borrow_other (id, borrowid, title, content, isvalid, isdefault, sn) VALUES
  ('bo01', NULL, '资金用途', '', 'Y', 'Y', 1), ('bo02', NULL, '还款来源', '', 'Y', 'Y', 2),
  ('bo11', 'b801', '还款来源', '应收账款回款', 'Y', 'N', 1);
INSERT INTO kifp_project_dict (dict_id, dict_key, dict_value, sort) VALUES
  ('D00009', '1', '等额本息', 1), ('D00009', '2', '按月付息到期还本', 2), ('D00009', '3', '到期还本付息', 3),
  ('D00009', '4', '按季付息到期还本', 4), ('D00009', '5', '按半年付息到期还本', 5), ('D00009', '6', '约定日回购', 6),
  ('D00009', '7', '按天一次性还本付息', 7), ('D00009', '8', '按季付息到期还本(按天计息)', 8), ('D00009', '9', '每半年付息到期还本(按天计息)', 9),
  ('D00009', '10', '按期付息到期还本(按天计息)', 10), ('D00009', '11', '按年付息到期还本(按天计息)', 11);
-- is_transfer: bonds need no transfer to a special account; a listed price may float by transfer_floatrate
-- from the holding's value; transfer fees: feetype 02, typeid zr, feeflag S the seller, B the buyer
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES
  ('bond', 'is_transfer', '0'), ('bond', 'transfer_floatrate', '0.05'), ('bond', 'transfer_valid_days', '30'),
  ('cms_setting', 'cms_adv_type_transfer_default', '9');
INSERT INTO cms_adv (acid, aname, atturl, url, sort) VALUES ('9', '债权转让专区', '/statics/images/banner2.png', '/transfer.html', 1);
INSERT INTO acct_fee (feetype, typeid, feeflag, object, feepolicy, fixfee, feemin, feemax, tasharerate, branchsharerate) VALUES
  ('02', 'zr', 'S', '0', '01', 0.0010, 1.00, 100.00, 0, 100), ('02', 'zr', 'B', '0', '01', 0.0005, 1.00, 50.00, 0, 100);
-- the OTC market (xwzx): products and their companies, holdings and a sell quote
INSERT INTO exc_product (fundcode, fundname, ispublish, issueprice, issuevol, soldvol, annualrate, deadline, begindate, enddate, purpose) VALUES
  ('SM0001', '浙江新能源2015私募债', '1', 100, 30000, 0, 9.0, 24, '20150401', '20170401', '光伏电站建设'),
  ('SM0002', '安徽茶业2014私募债', '2', 100, 10000, 10000, 8.5, 12, '20141001', '20151001', '茶园扩建');
INSERT INTO exc_company (fundcode, role, companyname, registeredcptl, legalperson, address, summary) VALUES
  ('SM0001', 'FXR', '浙江新能源股份有限公司', '5000万元', '陈建国', '杭州市滨江区', '光伏电站建设与运营'),
  ('SM0001', 'DBR', '浙江信用担保有限公司', '30000万元', '王强', '杭州市西湖区', '融资担保'),
  ('SM0001', 'BDBR', '浙江省再担保有限公司', '100000万元', '李明', '杭州市上城区', '再担保'),
  ('SM0002', 'FXR', '安徽茶业股份有限公司', '1200万元', '刘明', '合肥市蜀山区', '茶叶种植加工'),
  ('SM0002', 'DBR', '安徽信用担保有限公司', '20000万元', '赵刚', '合肥市庐阳区', '融资担保'),
  ('SM0002', 'BDBR', '安徽省再担保有限公司', '60000万元', '孙伟', '合肥市包河区', '再担保');
INSERT INTO exc_holding (customerno, fundcode, vol, frozenvol) VALUES ('10002', 'SM0002', 500, 200), ('10001', 'SM0002', 100, 0);
INSERT INTO exc_order (customerno, fundcode, businesscode, tradingprice, applicationvol, remainvol, validdate, status, transactiondate, transactiontime) VALUES
  ('10002', 'SM0002', '024', 101, 200, 200, '20991231', '0', '20150320', '100000');


-- ==== content: news, finance page, products, quotations ====
INSERT INTO kesb_market (kesbnode, market_name, trade_date) VALUES
  ('KESBZheJiang', '浙江股权交易中心', '20150320'),
  ('KESBAnHui', '安徽省股权托管交易中心', '20150320'),
  ('KESBJiangSu', '江苏股权交易中心', '20150320'),
  ('KESBXinJiang', '新疆股权交易中心', '20150320');
INSERT INTO kesb_quotation (kesbnode, product_code, product_name, last_price, change_rate, volume) VALUES
  ('KESBZheJiang', '800001', '浙江新能源', 3.250, 1.25, 12000),
  ('KESBZheJiang', '800002', '浙江农业', 5.100, -0.40, 3000),
  ('KESBAnHui', '600101', '安徽茶业', 2.880, 0.00, 800);
INSERT INTO kesb_declare (kesbnode, product_code, declare_type, bs_flag, price, quantity, contact, declare_date) VALUES
  ('KESBZheJiang', '800001', '1', 'B', 3.200, 5000, '王先生 13900000001', '20150319'),
  ('KESBZheJiang', '800001', '2', 'B', 3.240, 2000, '赵女士 13900000002', '20150320'),
  ('KESBZheJiang', '800001', '2', 'B', 3.220, 1000, '钱先生 13900000003', '20150320'),
  ('KESBZheJiang', '800001', '2', 'S', 3.280, 3000, '孙先生 13900000004', '20150320'),
  ('KESBAnHui', '600101', '1', 'S', 2.900, 800, '周女士 13900000005', '20150318');
INSERT INTO cms_article_cat (cat_id, name, sort) VALUES
  ('news', '新闻动态', 1), ('notice', '通知公告', 2), ('about', '关于我们', 3), ('rule', '平台规则', 4),
  ('help', '帮助中心', 5), ('safe', '安全保障', 6), ('identification', '实名认证', 7), ('partenlogo', '合作伙伴', 8);
INSERT INTO cms_article (cat_id, title, content, uploadfile, view_count, create_time) VALUES
  ('news', '平台累计融资突破一千万元', '<p>截至三月, 平台累计融资突破一千万元。</p><img src="http-kifp-fileserver/news/1.jpg" />', '/news/1.jpg,/news/1.pdf', 5, '2015-03-20 10:00:00'),
  ('news', '众筹项目路演活动在杭州举行', '<p>十个项目参加了本次路演。</p>', NULL, 2, '2015-03-10 09:30:00'),
  ('notice', '关于春节期间暂停提现的公告', '<p>春节期间提现顺延至节后第一个工作日。</p>', NULL, 9, '2015-02-10 08:00:00'),
  ('notice', '系统升级维护通知', '<p>本周六凌晨系统升级。</p>', NULL, 1, '2015-03-18 18:00:00'),
  ('about', '平台简介', '<p>面向中小企业的股权与债权融资平台。</p>', NULL, 0, '2015-01-01 00:00:00'),
  ('rule', '项目发布规则', '<p>发布项目须完成实名认证并开户。</p>', NULL, 0, '2015-01-02 00:00:00'),
  ('help', '如何投资一个项目', '<p>登录后在项目页点击投资。</p>', NULL, 0, '2015-01-03 00:00:00'),
  ('safe', '资金由银行存管', '<p>投资资金由合作银行存管。</p>', NULL, 0, '2015-01-04 00:00:00'),
  ('identification', '实名认证指南', '<p>上传身份证正反面即可认证。</p>', NULL, 0, '2015-01-05 00:00:00'),
  ('partenlogo', '合作银行', '<p>资金存管银行</p>', '/logo/bank.png', 0, '2015-01-06 00:00:00'),
  ('partenlogo', '合作律所', '<p>法律顾问</p>', '/logo/law.png', 0, '2015-01-07 00:00:00');
-- the OTC home (xwzx/index.html) lists categories 1 news, 2 notices, 3 trading notices
INSERT INTO cms_article_cat (cat_id, name, sort) VALUES ('1', '资讯动态', 9), ('2', '公告信息', 10), ('3', '交易通知', 11);
INSERT INTO cms_article (cat_id, title, content, uploadfile, view_count, create_time) VALUES
  ('1', '私募债市场一季度发行回顾', '<p>一季度共发行私募债两只。</p>', NULL, 0, '2015-03-19 09:00:00'),
  ('1', '区域股权市场开通私募债转让', '<p>已挂牌私募债可挂单转让。</p>', NULL, 0, '2015-03-12 09:00:00'),
  ('2', '浙江新能源2015私募债发行公告', '<p>4月1日起接受认购。</p>', NULL, 0, '2015-03-18 09:00:00'),
  ('2', '安徽茶业2014私募债挂牌公告', '<p>该债券已挂牌转让。</p>', NULL, 0, '2015-03-05 09:00:00'),
  ('3', '清明节休市安排', '<p>4月5日休市一天。</p>', NULL, 0, '2015-03-17 09:00:00'),
  ('3', '转让意向有效期调整', '<p>挂单有效期最长九十天。</p>', NULL, 0, '2015-03-08 09:00:00');
INSERT INTO kifp_project_dict (dict_id, dict_key, dict_value, ref_id, ref_key, sort) VALUES
  ('D00001', '1', '股权收益', NULL, NULL, 1), ('D00001', '2', '分红收益', NULL, NULL, 2),
  ('D00002', '1', '新能源', NULL, NULL, 1), ('D00002', '2', '农业', NULL, NULL, 2),
  ('D00002', '3', '养老', NULL, NULL, 3), ('D00002', '4', '教育', NULL, NULL, 4), ('D00002', '5', '互联网', NULL, NULL, 5),
  ('D00002', '6', '制造业', NULL, NULL, 6), ('D00002', '7', '信息技术', NULL, NULL, 7), ('D00002', '8', '金融业', NULL, NULL, 8),
  ('D00003', '33', '浙江', NULL, NULL, 1), ('D00003', '34', '安徽', NULL, NULL, 2), ('D00003', '32', '江苏', NULL, NULL, 3),
  ('D00003', '65', '新疆', NULL, NULL, 4),
  ('D00005', '3301', '杭州', 'D00003', '33', 1), ('D00005', '3302', '宁波', 'D00003', '33', 2),
  ('D00005', '3401', '合肥', 'D00003', '34', 1), ('D00005', '3201', '南京', 'D00003', '32', 1),
  ('D00005', '6501', '乌鲁木齐', 'D00003', '65', 1),
  ('D00006', '01', '您出生的城市？', NULL, NULL, 1), ('D00006', '02', '您母亲的名字？', NULL, NULL, 2),
  ('D00006', '03', '您就读的小学？', NULL, NULL, 3),
  ('D00007', '01', '保守型', NULL, NULL, 1), ('D00007', '02', '稳健型', NULL, NULL, 2), ('D00007', '03', '进取型', NULL, NULL, 3),
  ('D00008', '01', '0', NULL, NULL, 1), ('D00008', '02', '10', NULL, NULL, 2), ('D00008', '03', '18', NULL, NULL, 3),
  ('D00010', '1', '项目进展', NULL, NULL, 1), ('D00010', '2', '融资公告', NULL, NULL, 2);
INSERT INTO spm_dict (dictitem, subitem, subitemname, sort) VALUES
  ('030024', '0', '身份证', 1), ('030024', '1', '营业执照', 2), ('030024', '2', '护照', 3),
  ('030025', '0', '人民币', 1), ('030025', '1', '美元', 2);
UPDATE pif_project SET plan_view = 200, view_count = 50 WHERE project_id = '3';
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES
  ('cms_setting', 'cms_adv_type_publish_default', '2'), ('invest_total', 'base_number', '1000000');
INSERT INTO cms_adv (acid, aname, atturl, url, sort) VALUES
  ('2', '发布项目找资金', '/statics/images/publish1.jpg', '/addproject.html', 1);
INSERT INTO pif_product_type (type_id, type_name, parentcategory, sort) VALUES
  ('5', '股权投资', '1', 1), ('6', '债权投资', '2', 2);
INSERT INTO otcp_fundshow (fundcode, fundname, customerno, sx_comtype, industry, region, havingtype, registeredcptl, totalincome, totalnetmargin, special_recommendation, listdate, summary, sponsor, sponsor_tel) VALUES
  ('800001', '浙江新能源股份有限公司', '20001', '2', '新能源', '浙江', '股份公司', 5000, 12000, 900, '0', '20140601', '光伏电站建设与运营', '浙商证券', '0571-80000001'),
  ('800002', '浙江农业科技有限公司', '20002', '0', '农业', '浙江', '有限公司', 800, 1500, 60, '1', '20140801', '高山茶园与农产品', '财通证券', '0571-80000002'),
  ('600101', '安徽茶业股份有限公司', '20003', '1', '农业', '安徽', '股份公司', 1200, 3000, 200, '0', '20141001', '茶叶种植加工', '华安证券', '0551-80000003');
INSERT INTO otcp_shareholder (fundcode, holder_name, share_amount) VALUES
  ('800001', '陈建国', 3000), ('800001', '杭州创投合伙企业', 2000), ('800002', '刘明', 800);
INSERT INTO otcp_senior (customerno, name, position, resume) VALUES
  ('20001', '陈建国', '董事长', '从事光伏行业二十年'), ('20001', '林芳', '财务总监', '注册会计师');
INSERT INTO otcp_image (customerno, typeno, title, url) VALUES
  ('20001', '91', '营业执照', '/company/20001/licence.jpg'), ('20001', '3', '厂区', '/company/20001/plant.jpg');
INSERT INTO exc_apply (applyid, applyobj, title, applydate) VALUES
  ('1', '浙江新能源股份有限公司', '2015年第一期私募债', '20150315'),
  ('2', '安徽茶业股份有限公司', '2015年私募债', '20150316');
INSERT INTO exc_apply_info (applyid, name, content) VALUES
  ('1', 'key_publishername', '浙江新能源股份有限公司'), ('1', 'key_registerplace', '杭州'),
  ('1', 'key_registeredcptl', '5000万元'), ('1', 'key_managerange', '光伏电站建设与运营'),
  ('1', 'key_issueamount', '3000万元'), ('1', 'key_begindate', '20150401'), ('1', 'key_enddate', '20170401'),
  ('1', 'key_underwritersname', '浙商证券'), ('1', 'key_totalassets_last', '28000万元'),
  ('1', 'key_netprofit_last', '900万元'), ('1', 'key_fundcode', '800001'),
  ('2', 'key_publishername', '安徽茶业股份有限公司'), ('2', 'key_issueamount', '1000万元');


-- ==== developers and the open API ====
-- zhengshi has an account and is no developer yet
INSERT INTO kifp_cust (custid, username, password, custname, custno, customerno, branchcode, branchname, mobiletel, email, status, createdate) VALUES
  ('11001', 'zhengshi', 'pass1101', '郑十', 'C11001', '11001', '0101', '杭州营业部', '13800011001', 'zhengshi@example.com', '0', '20150110');
-- lisi is a developer; the portal's own app is the client_id of ws.koauth2.properties
INSERT INTO kifp_developer (custid, status, createdate) VALUES ('10002', '1', '20150110');
INSERT INTO koauth_app (appkey, app_secret, client_name, redirect_uri, bindcustid, status, createdate) VALUES
  ('kdmall0001', '5f2b8c1e9a7d4e63b0c4d1a8e6f39b72', '众筹门户', 'http://localhost:8080/index.html', '10002', '1', '20150110');
