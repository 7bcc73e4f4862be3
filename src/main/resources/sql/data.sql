-- Seed rows of the project's own tables.
INSERT INTO es_goods_cat (cat_id, name, parent_id, cat_path) VALUES (1, '投资产品', 0, '0|1|');
INSERT INTO es_goods_cat (cat_id, name, parent_id, cat_path) VALUES (5, '股权投资', 1, '0|1|5|');
INSERT INTO es_goods (goods_id, name, type_id, cat_id) VALUES
  (1, '浙江新能源股权融资', 5, 5), (12, '有机茶业股权融资', 5, 5), (42, '社区养老股权融资', 5, 5);
INSERT INTO es_t_product_5 (product_id, company_name, industry, region, legal_person, registered_capital, financing_amount, share_price, min_invest, summary) VALUES
  (1, '浙江新能源股份有限公司', '新能源', '杭州', '陈建国', 5000, 800, 3.25, 5, '光伏电站建设与运营'),
  (12, '浙江农业科技有限公司', '农业', '丽水', '刘明', 800, 200, 1.80, 1, '高山有机茶园'),
  (42, '康乐养老服务有限公司', '养老', '宁波', '何静', 1200, 500, 2.10, 2, '连锁社区养老中心');
INSERT INTO es_t_product_detail_group (class_id, group_id, group_name) VALUES (5, '1', '企业信息'), (5, '2', '融资信息');
INSERT INTO es_t_product_attr_append (class_id, attr_name, attr_english_name, level, group_id, order_num) VALUES
  (5, '企业名称', 'company_name', '1,2,3', '1', 1), (5, '所属行业', 'industry', '2,3', '1', 2),
  (5, '所在地区', 'region', '3', '1', 3), (5, '法定代表人', 'legal_person', '3', '1', 4),
  (5, '注册资本万元', 'registered_capital', '3', '1', 5), (5, '融资金额万元', 'financing_amount', '2,3', '2', 6),
  (5, '每股价格元', 'share_price', '3', '2', 7), (5, '起投金额万元', 'min_invest', '3', '2', 8);
