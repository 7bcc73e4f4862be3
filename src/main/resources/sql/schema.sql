-- The project's own tables, created at start in the embedded database (spring/applicationContext.xml).
-- goods and their categories; cat_path is the chain of category ids, e.g. "0|1|5|"
CREATE TABLE es_goods_cat (
  cat_id INT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  parent_id INT DEFAULT 0,
  cat_path VARCHAR(128) NOT NULL
);
CREATE TABLE es_goods (
  goods_id INT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  type_id INT NOT NULL,
  cat_id INT NOT NULL
);
-- the extra attributes of a goods class: column attr_english_name of table es_t_product_<class_id>
-- is shown as attr_name
CREATE TABLE es_t_product_attr_append (
  class_id INT NOT NULL,
  attr_name VARCHAR(64) NOT NULL,
  attr_english_name VARCHAR(64) NOT NULL,
  level VARCHAR(16),
  group_id VARCHAR(16),
  order_num INT DEFAULT 0
);
CREATE TABLE es_t_product_detail_group (
  class_id INT NOT NULL,
  group_id VARCHAR(16) NOT NULL,
  group_name VARCHAR(64) NOT NULL
);
-- the goods of class 5 (companies raising equity), one row per goods (product_id = goods_id)
CREATE TABLE es_t_product_5 (
  product_id INT PRIMARY KEY,
  company_name VARCHAR(128),
  industry VARCHAR(32),
  region VARCHAR(32),
  legal_person VARCHAR(32),
  registered_capital DECIMAL(16,2),
  financing_amount DECIMAL(16,2),
  share_price DECIMAL(12,2),
  min_invest DECIMAL(16,2),
  summary VARCHAR(512)
);
