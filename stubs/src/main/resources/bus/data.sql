-- Seed rows of the bus stand-in. See README, "Stand-ins".

-- ==== shared: members, projects, settings (issues 3, 4) ====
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
  ('1', '新手专享', '/statics/images/banner1.jpg', '/register.html', 1),
  ('1', '债券专区', '/statics/images/banner2.jpg', '/privatebonds.html', 2);

-- ==== members: register, log in, e-mail and phone, passwords, profile (issue 5) ====


-- ==== accounts and money (issue 6) ====


-- ==== account centre (issue 7) ====


-- ==== crowdfunding projects (issue 8) ====
UPDATE pif_project SET industry_type = '1', province = '33', city = '3301', start_money = 10000, peoplemount = 200,
  preheat_cycle = 10, raise_cycle = 60, enddate = DATEADD(DAY, 30, CURRENT_DATE), checkstatus = '1' WHERE project_id = '1';
UPDATE pif_project SET industry_type = '2', province = '34', city = '3401', start_money = 5000, peoplemount = 50,
  preheat_cycle = 10, raise_cycle = 30, enddate = DATEADD(DAY, 10, CURRENT_DATE), checkstatus = '1' WHERE project_id = '2';
UPDATE pif_project SET industry_type = '3', province = '33', city = '3302', start_money = 20000, peoplemount = 100,
  preheat_cycle = 15, raise_cycle = 60, enddate = DATEADD(DAY, 75, CURRENT_DATE), checkstatus = '1' WHERE project_id = '3';
UPDATE pif_project SET industry_type = '4', province = '32', city = '3201', start_money = 10000, peoplemount = 40,
  preheat_cycle = 10, raise_cycle = 30, enddate = DATEADD(DAY, -10, CURRENT_DATE), checkstatus = '1' WHERE project_id = '4';
INSERT INTO kifp_project_dict (dict_id, dict_key, dict_value, ref_id, ref_key, sort_num) VALUES
  ('D00001', '1', '股权收益', NULL, NULL, 1), ('D00001', '2', '分红收益', NULL, NULL, 2),
  ('D00002', '1', '新能源', NULL, NULL, 1), ('D00002', '2', '农业', NULL, NULL, 2), ('D00002', '3', '养老服务', NULL, NULL, 3),
  ('D00002', '4', '教育', NULL, NULL, 4), ('D00002', '5', '互联网', NULL, NULL, 5),
  ('D00003', '32', '江苏', NULL, NULL, 1), ('D00003', '33', '浙江', NULL, NULL, 2), ('D00003', '34', '安徽', NULL, NULL, 3),
  ('D00003', '65', '新疆', NULL, NULL, 4),
  ('D00005', '3201', '南京', 'D00003', '32', 1), ('D00005', '3301', '杭州', 'D00003', '33', 2), ('D00005', '3302', '宁波', 'D00003', '33', 3),
  ('D00005', '3401', '合肥', 'D00003', '34', 4), ('D00005', '6501', '乌鲁木齐', 'D00003', '65', 5),
  ('D00010', '1', '项目进展', NULL, NULL, 1), ('D00010', '2', '融资公告', NULL, NULL, 2);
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
INSERT INTO kifp_cif_investors (custid, investortype, status, checkstatus, province, industry, intro) VALUES
  ('10001', '1', '1', '1', '33', '1,4', '关注新能源与教育'),
  ('10002', '0', '1', '1', '33,34', '1,2', '连续创业者'),
  ('10002', '1', '1', '1', '33,34', '1,2', '连续创业者');
INSERT INTO kifp_cif_crowfunding (custid, crowfundingtype, status, checkstatus) VALUES
  ('10001', '1', '1', '1'), ('10002', '0', '1', '1');
INSERT INTO kifp_capital_account (customerno, capitalaccount, tradepassword, signstatus, balance, frozen) VALUES
  ('10001', 'A10001', 'trade123', '2', 100000, 0), ('10002', 'A10002', 'trade567', '2', 500000, 0);
INSERT INTO pif_borrow (id, borrowname, customerno) VALUES ('b801', '应收账款债权', '10002');
INSERT INTO sys_param_setting (type, param_key, param_value) VALUES
  ('workflow', 'kifp-workflow-common', 'myProcess:3:519'), ('workflow', 'workflow-first-step-auditors', '99520001');
-- the holdings behind the seeded projects' raised amounts and investor counts
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H1-' || "X", '1', 'H' || "X", '10002', 100000, 100000, '3', '20150310', '100000', '1', '0' FROM SYSTEM_RANGE(1, 12);
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H2-' || "X", '2', 'H' || "X", '10002', 60000, 60000, '3', '20150312', '100000', '1', '0' FROM SYSTEM_RANGE(1, 5);
INSERT INTO rds_bal_project (id, projectid, investor, originator, investamount, realamount, investtype, investdate, investtime, repaystatus, status)
  SELECT 'H4-' || "X", '4', 'H' || "X", '10002', 75000, 75000, '3', '20150210', '100000', '1', '1' FROM SYSTEM_RANGE(1, 40);


-- ==== bonds (issue 9) ====


-- ==== content: news, finance page, products, quotations (issue 10) ====
INSERT INTO kesb_market (kesbnode, market_name, trade_date) VALUES
  ('KESBZheJiang', '浙江股权交易中心', '20150320'),
  ('KESBAnHui', '安徽省股权托管交易中心', '20150320'),
  ('KESBJiangSu', '江苏股权交易中心', '20150320'),
  ('KESBXinJiang', '新疆股权交易中心', '20150320');
INSERT INTO kesb_quotation (kesbnode, product_code, product_name, last_price, change_rate, volume) VALUES
  ('KESBZheJiang', '800001', '浙江新能源', 3.250, 1.25, 12000),
  ('KESBZheJiang', '800002', '浙江农业', 5.100, -0.40, 3000),
  ('KESBAnHui', '600101', '安徽茶业', 2.880, 0.00, 800);


-- ==== developers and the open API (issue 11) ====


