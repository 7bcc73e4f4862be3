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
-- a project's basic information on the shared table; status 99: a draft its publisher edits
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS industry_type VARCHAR(8);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS province VARCHAR(8);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS city VARCHAR(8);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS start_money DECIMAL(16,2);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS moretotal_amount DECIMAL(16,2);
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS peoplemount INT;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS preheat_cycle INT;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS raise_cycle INT;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS enddate DATE;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS checkstatus VARCHAR(2);
-- dictionaries: D00001 income, D00002 industry, D00003 province, D00005 city (ref_key: its province), D00010 trend type
CREATE TABLE kifp_project_dict (
  dict_id VARCHAR(8) NOT NULL,
  dict_key VARCHAR(16) NOT NULL,
  dict_value VARCHAR(64) NOT NULL,
  ref_id VARCHAR(8),
  ref_key VARCHAR(16),
  sort_num INT DEFAULT 0
);
CREATE TABLE pif_project_team (
  team_id INT AUTO_INCREMENT PRIMARY KEY,
  project_id VARCHAR(32) NOT NULL,
  custid VARCHAR(32),
  member_name VARCHAR(64) NOT NULL,
  position VARCHAR(64),
  intro VARCHAR(512),
  experience VARCHAR(512),
  own_stock VARCHAR(16),
  is_stockholder VARCHAR(2),
  sinaaddr VARCHAR(128),
  portrait VARCHAR(256),
  sort_num INT
);
-- publicity material; isdefault 03: a default item offered to every new project; isdetele 02: deleted
CREATE TABLE pif_project_publicinfo (
  publicinfo_id VARCHAR(40) PRIMARY KEY,
  project_id VARCHAR(32),
  custid VARCHAR(32),
  title VARCHAR(128) NOT NULL,
  content VARCHAR(4000),
  isdefault VARCHAR(2),
  isdetele VARCHAR(2) DEFAULT '01',
  sort_num INT
);
CREATE TABLE pif_project_businessplan (
  project_id VARCHAR(32) PRIMARY KEY,
  custid VARCHAR(32),
  content VARCHAR(4000),
  plan_file VARCHAR(256)
);
-- news of a project that its publisher issues, and the files attached to it (objecttype 2)
CREATE TABLE pif_trends (
  pifid VARCHAR(32) PRIMARY KEY,
  projectid VARCHAR(32) NOT NULL,
  custid VARCHAR(32),
  piftype VARCHAR(8),
  piftitle VARCHAR(128),
  pifcontent VARCHAR(4000),
  status VARCHAR(2),
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE pif_attachment (
  id VARCHAR(32) PRIMARY KEY,
  objectid VARCHAR(32),
  objecttype VARCHAR(4),
  extendid VARCHAR(32),
  sn VARCHAR(8),
  name VARCHAR(128),
  extend VARCHAR(16),
  size VARCHAR(16),
  addr VARCHAR(256),
  type VARCHAR(8),
  remark VARCHAR(256)
);
-- comments on a project (objecttype 1); parentid 1: a first-level comment; isvalid N: deleted
CREATE TABLE kifp_comment (
  commentid VARCHAR(32) PRIMARY KEY,
  custid VARCHAR(32) NOT NULL,
  objectid VARCHAR(32) NOT NULL,
  objecttype VARCHAR(4),
  parentid VARCHAR(32),
  content VARCHAR(2000),
  isvalid VARCHAR(1) DEFAULT 'Y',
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- investor qualifications by customer number: investortype 0 lead investor, 1 person, 3 institution;
-- status and checkstatus 1: approved
CREATE TABLE kifp_cif_investors (
  custid VARCHAR(32) NOT NULL,
  investortype VARCHAR(2) NOT NULL,
  status VARCHAR(2),
  checkstatus VARCHAR(2),
  province VARCHAR(64),
  industry VARCHAR(64),
  intro VARCHAR(512),
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (custid, investortype)
);
-- trade rights: crowfundingtype 0 class A (any amount), 1 class B (up to 50 000)
CREATE TABLE kifp_cif_crowfunding (
  custid VARCHAR(32) NOT NULL,
  crowfundingtype VARCHAR(2) NOT NULL,
  status VARCHAR(2),
  checkstatus VARCHAR(2)
);
CREATE TABLE kifp_cif_leader_applyinfo (
  customerno VARCHAR(32) PRIMARY KEY,
  real_name VARCHAR(64),
  tel VARCHAR(20),
  fav_field VARCHAR(256),
  invested_project VARCHAR(512),
  quit_project VARCHAR(512),
  plan_invest_project VARCHAR(512)
);
-- workflow instances waiting for their auditor (status 0)
CREATE TABLE bpm_instance (
  instanceuuid INT AUTO_INCREMENT PRIMARY KEY,
  processuuid VARCHAR(64),
  wsuser VARCHAR(128),
  auditor VARCHAR(64),
  busi_name VARCHAR(128),
  pk_name VARCHAR(32),
  applyid VARCHAR(64),
  status VARCHAR(2) DEFAULT '0',
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- a bond that its publisher submits for approval (the bonds area owns the bonds)
CREATE TABLE IF NOT EXISTS pif_borrow (
  id VARCHAR(32) PRIMARY KEY,
  borrowname VARCHAR(128),
  customerno VARCHAR(32)
);
ALTER TABLE pif_borrow ADD COLUMN IF NOT EXISTS checkstatus VARCHAR(2);
-- a member's capital account (stands in for the accounts area's): signstatus 2 = bank card signed
CREATE TABLE kifp_capital_account (
  customerno VARCHAR(32) PRIMARY KEY,
  capitalaccount VARCHAR(32),
  tradepassword VARCHAR(64),
  signstatus VARCHAR(2),
  balance DECIMAL(16,2) DEFAULT 0,
  frozen DECIMAL(16,2) DEFAULT 0
);
-- funds frozen for an order; status 1 frozen, 0 released
CREATE TABLE kifp_capital_frozen (
  appsheetserialno VARCHAR(64) PRIMARY KEY,
  ordersheetserialno VARCHAR(64),
  customerno VARCHAR(32),
  amount DECIMAL(16,2),
  status VARCHAR(2)
);
-- a member's holding in a project (id = the frozen funds' appsheetserialno); status 0 until the project settles
CREATE TABLE rds_bal_project (
  id VARCHAR(64) PRIMARY KEY,
  projectid VARCHAR(32) NOT NULL,
  investor VARCHAR(32) NOT NULL,
  originator VARCHAR(32),
  investamount DECIMAL(16,2),
  realamount DECIMAL(16,2),
  investtype VARCHAR(2),
  investdate VARCHAR(8),
  investtime VARCHAR(6),
  repaystatus VARCHAR(2),
  status VARCHAR(2),
  investstatus VARCHAR(4)
);
-- the order of an investment (sbbh = the holding's id)
CREATE TABLE trd_order (
  sbbh VARCHAR(64) PRIMARY KEY,
  sbrq VARCHAR(8),
  sbsj VARCHAR(6),
  fxrdm VARCHAR(32),
  cpdm VARCHAR(32),
  khlm VARCHAR(32),
  smrjg DECIMAL(16,2),
  investamount DECIMAL(16,2),
  interest DECIMAL(16,2),
  charge DECIMAL(16,2),
  typeid VARCHAR(4),
  status VARCHAR(2),
  zjlsh VARCHAR(64)
);
CREATE TABLE kifp_credit_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  usr_id VARCHAR(64) NOT NULL,
  credit INT,
  type VARCHAR(16),
  details VARCHAR(512),
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);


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


