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


-- ==== developers and the open API (issue 11) ====


