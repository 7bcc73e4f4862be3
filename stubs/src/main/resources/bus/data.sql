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
UPDATE kifp_cust SET certificateno = '330102198001010011', openid = 'qq-openid-10001', tradepassword = '123456' WHERE custid = '10001';
UPDATE kifp_cust SET certificateno = '330102198202020022' WHERE custid = '10002';
INSERT INTO kifp_template (nid, template) VALUES
  ('p_send_sms', '您的手机验证码为[@validateCode]，5分钟内有效。'),
  ('e_send_email', '[@username]，您好！请点击下面的链接完成邮箱认证：<br><a href="[@url]">激活</a><br>[@url]');
INSERT INTO kifp_cust_qanda (customerno, q1, ans1, q2, ans2, q3, ans3) VALUES
  ('10001', '01', '杭州', '02', '李梅', '03', '西湖小学');
INSERT INTO kifp_cust_baseinfo (customerno, industry, province, city, income, company, address) VALUES
  ('10001', '02', '33', '杭州', '10-20万', '杭州某科技公司', '杭州市西湖区文三路1号');
INSERT INTO kifp_project_dict (dict_id, dict_key, dict_value, dict_name, ref_id, ref_key) VALUES
  ('D00002', '01', '制造业', '行业', NULL, NULL),
  ('D00002', '02', '信息技术', '行业', NULL, NULL),
  ('D00002', '03', '金融业', '行业', NULL, NULL),
  ('D00003', '33', '浙江', '省份', NULL, NULL),
  ('D00003', '34', '安徽', '省份', NULL, NULL),
  ('D00006', '01', '您出生的城市？', '安全问题', NULL, NULL),
  ('D00006', '02', '您母亲的名字？', '安全问题', NULL, NULL),
  ('D00006', '03', '您就读的小学？', '安全问题', NULL, NULL),
  ('030024', '0', '身份证', '证件类型', NULL, NULL),
  ('030024', '1', '护照', '证件类型', NULL, NULL);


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


-- ==== developers and the open API (issue 11) ====


