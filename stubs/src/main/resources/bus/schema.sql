-- Stand-in for the systems behind the service bus: their tables, in one embedded H2 database.
-- See README, "Stand-ins". Each area adds its own tables in its section; a column that an area
-- needs on a shared table is added there with ALTER TABLE ... ADD COLUMN IF NOT EXISTS.

-- ==== shared: members, projects, settings, messages sent (issues 3, 4) ====
-- a member: custid is the customer number, username the login name; customerno is "-1"
-- until the member opens an account, then the customer number
CREATE TABLE kifp_cust (
  custid VARCHAR(32) PRIMARY KEY,
  username VARCHAR(64) NOT NULL UNIQUE,
  password VARCHAR(64) NOT NULL,
  custname VARCHAR(64),
  custno VARCHAR(32),
  customerno VARCHAR(32) DEFAULT '-1',
  branchcode VARCHAR(16),
  branchname VARCHAR(64),
  mobiletel VARCHAR(20),
  email VARCHAR(128),
  openid VARCHAR(64),
  status VARCHAR(2) DEFAULT '0',
  createdate VARCHAR(8)
);
-- a crowdfunding project; status 1 raising, 2 warming up, 3 on show
CREATE TABLE pif_project (
  project_id VARCHAR(32) PRIMARY KEY,
  project_name VARCHAR(128) NOT NULL,
  custid VARCHAR(32),
  status VARCHAR(2) NOT NULL,
  summary VARCHAR(512),
  financing_amount DECIMAL(16,2),
  raised_amount DECIMAL(16,2) DEFAULT 0,
  investor_count INT DEFAULT 0,
  cover_image VARCHAR(256),
  createdate VARCHAR(8)
);
CREATE TABLE sys_param_setting (
  type VARCHAR(32) NOT NULL,
  param_key VARCHAR(64) NOT NULL,
  param_value VARCHAR(512)
);
-- adverts of the home page banner, by advert type (acid)
CREATE TABLE cms_adv (
  aid INT AUTO_INCREMENT PRIMARY KEY,
  acid VARCHAR(16) NOT NULL,
  aname VARCHAR(128),
  atturl VARCHAR(256),
  url VARCHAR(256),
  sort INT DEFAULT 0
);
-- what a member follows: objecttype 1 project, 2 bond
CREATE TABLE kifp_focus (
  custid VARCHAR(32) NOT NULL,
  objectid VARCHAR(32) NOT NULL,
  objecttype VARCHAR(4),
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- every SMS and e-mail that the bus sends
CREATE TABLE bus_outbox (
  id INT AUTO_INCREMENT PRIMARY KEY,
  channel VARCHAR(8) NOT NULL,
  receiver VARCHAR(256),
  subject VARCHAR(256),
  content VARCHAR(4000),
  sendtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE web_operate_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(8),
  cmd VARCHAR(128),
  msg VARCHAR(4000),
  bex_id VARCHAR(512),
  err_code VARCHAR(16),
  err_msg VARCHAR(4000),
  run_date VARCHAR(8),
  run_time VARCHAR(8)
);

-- ==== members: register, log in, e-mail and phone, passwords, profile (issue 5) ====


-- ==== accounts and money (issue 6) ====


-- ==== account centre (issue 7) ====


-- ==== crowdfunding projects (issue 8) ====


-- ==== bonds (issue 9) ====


-- ==== content: news, finance page, products, quotations (issue 10) ====
-- the market of each kesb node and the quotations of its products
CREATE TABLE kesb_market (
  kesbnode VARCHAR(32) PRIMARY KEY,
  market_name VARCHAR(64) NOT NULL,
  trade_date VARCHAR(8)
);
CREATE TABLE kesb_quotation (
  kesbnode VARCHAR(32) NOT NULL,
  product_code VARCHAR(16) NOT NULL,
  product_name VARCHAR(64) NOT NULL,
  last_price DECIMAL(12,3),
  change_rate DECIMAL(8,2),
  volume INT
);
-- declarations of a node's products: declare_type 1 intention, 2 price; bs_flag B buy, S sell
CREATE TABLE kesb_declare (
  declare_no INT AUTO_INCREMENT PRIMARY KEY,
  kesbnode VARCHAR(32) NOT NULL,
  product_code VARCHAR(16) NOT NULL,
  declare_type VARCHAR(2) NOT NULL,
  bs_flag VARCHAR(2) NOT NULL,
  price DECIMAL(12,3),
  quantity INT,
  contact VARCHAR(64),
  declare_date VARCHAR(8)
);
-- articles of the news, notices and help pages, by category
CREATE TABLE cms_article_cat (
  cat_id VARCHAR(32) PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  sort INT DEFAULT 0
);
CREATE TABLE cms_article (
  article_id INT AUTO_INCREMENT PRIMARY KEY,
  cat_id VARCHAR(32) NOT NULL,
  title VARCHAR(128) NOT NULL,
  content VARCHAR(4000),
  uploadfile VARCHAR(256),
  view_count INT DEFAULT 0,
  create_time VARCHAR(19)
);
-- dictionaries: a city (D00005) refers to its province (ref_id D00003, ref_key)
CREATE TABLE kifp_project_dict (
  dict_id VARCHAR(16) NOT NULL,
  dict_key VARCHAR(32) NOT NULL,
  dict_value VARCHAR(128) NOT NULL,
  ref_id VARCHAR(16),
  ref_key VARCHAR(32),
  sort INT DEFAULT 0
);
-- where a project is and what it does (dictionary keys), and its views before raising starts
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS province VARCHAR(16);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS city VARCHAR(16);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS industry_type VARCHAR(16);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS plan_view INT DEFAULT 0;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS view_count INT DEFAULT 0;
-- what members invested, for the ranking of investors
CREATE TABLE kifp_invest_record (
  custid VARCHAR(32) NOT NULL,
  project_id VARCHAR(32) NOT NULL,
  amount DECIMAL(16,2) NOT NULL,
  invest_date VARCHAR(8)
);
-- product types of the invest pages (type_id is the class of es_t_product_<class_id>)
CREATE TABLE pif_product_type (
  type_id VARCHAR(16) PRIMARY KEY,
  type_name VARCHAR(64) NOT NULL,
  parentcategory VARCHAR(16) NOT NULL,
  sort INT DEFAULT 0
);
-- companies shown on the market: board (sx_comtype 0 show, 1 custody, 2 trading), figures in 10k yuan
CREATE TABLE otcp_fundshow (
  fundcode VARCHAR(16) PRIMARY KEY,
  fundname VARCHAR(128) NOT NULL,
  customerno VARCHAR(32),
  sx_comtype VARCHAR(2),
  industry VARCHAR(32),
  region VARCHAR(32),
  havingtype VARCHAR(32),
  registeredcptl DECIMAL(16,2),
  totalincome DECIMAL(16,2),
  totalnetmargin DECIMAL(16,2),
  special_recommendation VARCHAR(2) DEFAULT '1',
  listdate VARCHAR(8),
  summary VARCHAR(512),
  sponsor VARCHAR(128),
  sponsor_tel VARCHAR(32)
);
CREATE TABLE otcp_shareholder (
  fundcode VARCHAR(16) NOT NULL,
  holder_name VARCHAR(64) NOT NULL,
  share_amount DECIMAL(16,2)
);
CREATE TABLE otcp_senior (
  customerno VARCHAR(32) NOT NULL,
  name VARCHAR(64) NOT NULL,
  position VARCHAR(64),
  resume VARCHAR(512)
);
-- pictures of a company: typeno 91 business licence, 3 premises
CREATE TABLE otcp_image (
  customerno VARCHAR(32) NOT NULL,
  typeno VARCHAR(8) NOT NULL,
  title VARCHAR(64),
  url VARCHAR(256)
);
-- bond issue applications and their facts as name/content rows
CREATE TABLE exc_apply (
  applyid VARCHAR(16) PRIMARY KEY,
  applyobj VARCHAR(128) NOT NULL,
  title VARCHAR(128),
  applydate VARCHAR(8)
);
CREATE TABLE exc_apply_info (
  applyid VARCHAR(16) NOT NULL,
  name VARCHAR(64) NOT NULL,
  content VARCHAR(512)
);


-- ==== developers and the open API (issue 11) ====


