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
  ('1', '新手专享', '/statics/images/banner1.png', '/register.html', 1),
  ('1', '债券专区', '/statics/images/banner2.png', '/privatebonds.html', 2);

-- ==== members: register, log in, e-mail and phone, passwords, profile (issue 5) ====


-- ==== accounts and money (issue 6) ====


-- ==== account centre (issue 7) ====


-- ==== crowdfunding projects (issue 8) ====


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
INSERT INTO kifp_project_dict (dict_id, dict_key, dict_value, ref_id, ref_key, sort) VALUES
  ('D00002', '1', '新能源', NULL, NULL, 1), ('D00002', '2', '农业', NULL, NULL, 2),
  ('D00002', '3', '养老', NULL, NULL, 3), ('D00002', '4', '教育', NULL, NULL, 4),
  ('D00003', '33', '浙江', NULL, NULL, 1), ('D00003', '34', '安徽', NULL, NULL, 2), ('D00003', '32', '江苏', NULL, NULL, 3),
  ('D00005', '3301', '杭州', 'D00003', '33', 1), ('D00005', '3302', '宁波', 'D00003', '33', 2),
  ('D00005', '3401', '合肥', 'D00003', '34', 1), ('D00005', '3201', '南京', 'D00003', '32', 1);
UPDATE pif_project SET province = '33', city = '3301', industry_type = '1' WHERE project_id = '1';
UPDATE pif_project SET province = '34', city = '3401', industry_type = '2' WHERE project_id = '2';
UPDATE pif_project SET province = '33', city = '3302', industry_type = '3', plan_view = 200, view_count = 50 WHERE project_id = '3';
UPDATE pif_project SET province = '32', city = '3201', industry_type = '4' WHERE project_id = '4';
INSERT INTO kifp_invest_record (custid, project_id, amount, invest_date) VALUES
  ('10001', '1', 50000, '20150305'), ('10001', '2', 20000, '20150306'),
  ('10002', '4', 100000, '20150210'), ('10003', '1', 10000, '20150307');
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


-- ==== developers and the open API (issue 11) ====


