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
-- a member's ID card number, kind (custtype), inviter and the trade password of the account
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS certificateno VARCHAR(32);
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS custtype VARCHAR(4);
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS invitorid VARCHAR(32);
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS tradepassword VARCHAR(64);
-- customer numbers handed to new members
CREATE SEQUENCE kifp_custid_seq START WITH 20001;
-- texts of the SMS and e-mails that the bus sends, by template id (nid)
CREATE TABLE kifp_template (
  nid VARCHAR(32) PRIMARY KEY,
  template VARCHAR(1000) NOT NULL
);
-- e-mail verification links sent; isactivated 'true' once the link was followed
CREATE TABLE kifp_email_validate (
  id VARCHAR(64) PRIMARY KEY,
  userid VARCHAR(32),
  emailaddress VARCHAR(128),
  content VARCHAR(1000),
  validatecode VARCHAR(8),
  isactivated VARCHAR(8),
  sdate VARCHAR(8),
  stime VARCHAR(6)
);
-- SMS codes that the bus made and sent
CREATE TABLE kifp_phone_code (
  id INT AUTO_INCREMENT PRIMARY KEY,
  custid VARCHAR(32),
  phone VARCHAR(20) NOT NULL,
  code VARCHAR(8) NOT NULL
);
-- a customer's three security questions (dictionary D00006 keys) and answers
CREATE TABLE kifp_cust_qanda (
  customerno VARCHAR(32) PRIMARY KEY,
  q1 VARCHAR(8), ans1 VARCHAR(128),
  q2 VARCHAR(8), ans2 VARCHAR(128),
  q3 VARCHAR(8), ans3 VARCHAR(128)
);
-- the profile of a customer (an opened account): investment and base information, head icon
CREATE TABLE kifp_cust_baseinfo (
  customerno VARCHAR(32) PRIMARY KEY,
  industry VARCHAR(16),
  province VARCHAR(16),
  city VARCHAR(32),
  income VARCHAR(32),
  company VARCHAR(128),
  address VARCHAR(256),
  headicon VARCHAR(256)
);
-- material files that a member recorded
CREATE TABLE kifp_cust_materials (
  id VARCHAR(64) PRIMARY KEY,
  custid VARCHAR(32),
  customerno VARCHAR(32),
  name VARCHAR(128),
  type VARCHAR(16),
  type_name VARCHAR(64),
  path VARCHAR(256),
  size VARCHAR(16),
  result VARCHAR(64),
  flag VARCHAR(2)
);
-- tokens of the mall's registered users; status 1 valid, 0 logged out
CREATE TABLE kifp_mall_token (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tokenid VARCHAR(64) NOT NULL,
  custid VARCHAR(32) NOT NULL,
  owner VARCHAR(32),
  status VARCHAR(2) DEFAULT '1'
);
-- dictionaries: D00002 industries, D00003 provinces, D00006 security questions, 030024 ID kinds
CREATE TABLE IF NOT EXISTS kifp_project_dict (
  dict_id VARCHAR(16) NOT NULL,
  dict_key VARCHAR(16) NOT NULL,
  dict_value VARCHAR(128),
  dict_name VARCHAR(64),
  ref_id VARCHAR(16),
  ref_key VARCHAR(16)
);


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


-- ==== developers and the open API (issue 11) ====


