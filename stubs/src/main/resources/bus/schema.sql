-- Stand-in for the systems behind the service bus: their tables, in one embedded H2 database.
-- See README, "Stand-ins". Each area adds its own tables in its section; a column that an area
-- needs on a shared table is added there with ALTER TABLE ... ADD COLUMN IF NOT EXISTS.

-- ==== shared: members, projects, settings, messages sent ====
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

-- ==== members: register, log in, e-mail and phone, passwords, profile ====
-- a member's kind (custtype) and inviter; his ID number and trade password are those of his
-- capital account (acct_capital, accounts and money)
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS custtype VARCHAR(4);
ALTER TABLE kifp_cust ADD COLUMN IF NOT EXISTS invitorid VARCHAR(32);
-- customer numbers handed to new members (above the seeded companies' customer numbers 2000x)
CREATE SEQUENCE kifp_custid_seq START WITH 40001;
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


-- ==== accounts and money ====
-- a member's binding to his customer number is kifp_cust.customerno
-- branches (营业网点) where accounts are opened; isdefault: the one an account gets unless chosen
CREATE TABLE acct_branch (
  branchcode VARCHAR(16) PRIMARY KEY,
  branchname VARCHAR(64) NOT NULL,
  isdefault VARCHAR(1) DEFAULT '0'
);
-- banks of the depository (三方存管); channelno is the bank code and two digits
CREATE TABLE acct_bank (
  bankcode VARCHAR(8) PRIMARY KEY,
  channelno VARCHAR(8) NOT NULL,
  channelname VARCHAR(64) NOT NULL,
  banklogo VARCHAR(128),
  sort INT
);
-- what a bank asks for in a business (10000 sign, 12001 transfer): '1' asks for the card number
-- (vacard), its password (vacardpwd), the trade password (vatradepwd), the account on the card
-- (vacardaccount); isspecify '1': the card is named at the bank later, none is given here
CREATE TABLE acct_bank_config (
  bankcode VARCHAR(8) NOT NULL,
  businesscode VARCHAR(8) NOT NULL,
  isspecify VARCHAR(1),
  vacard VARCHAR(1),
  vacardpwd VARCHAR(1),
  vatradepwd VARCHAR(1),
  vacardaccount VARCHAR(1)
);
-- the banks' own cards: holder's certificate number, password, balance
CREATE TABLE acct_bank_card (
  bankaccount VARCHAR(32) PRIMARY KEY,
  bankcode VARCHAR(8) NOT NULL,
  certificateno VARCHAR(32),
  bankpwd VARCHAR(64),
  balance DECIMAL(16,2) DEFAULT 0
);
-- customer numbers that the account system gives to new customers
CREATE SEQUENCE acct_customerno_seq START WITH 30001;
-- applications to open an account, of a person (individualorinstitution 0) or an institution (1);
-- status 00 submitted, 01 opened, 02 refused, 03 cancelled, 04 under review
CREATE TABLE acct_apply (
  appsheetserialno INT AUTO_INCREMENT PRIMARY KEY,
  customerno VARCHAR(32) NOT NULL,
  individualorinstitution VARCHAR(1) DEFAULT '0',
  investorname VARCHAR(128),
  certificatetype VARCHAR(4) DEFAULT '0',
  certificateno VARCHAR(32),
  certvaliddate VARCHAR(8),
  tradepassword VARCHAR(128),
  branchcode VARCHAR(16),
  address VARCHAR(256),
  organizationcode VARCHAR(32),
  instreprname VARCHAR(64),
  transactorname VARCHAR(64),
  transactormobiletel VARCHAR(20),
  bankcode VARCHAR(8),
  bankaccount VARCHAR(32),
  depositapplyid INT,
  status VARCHAR(2) DEFAULT '00',
  applydate VARCHAR(8)
);
-- a customer's capital account once opened; password is the capital (trade) password; status 0 normal
CREATE TABLE acct_capital (
  capitalaccount VARCHAR(32) PRIMARY KEY,
  customerno VARCHAR(32) NOT NULL UNIQUE,
  custno VARCHAR(32),
  investorname VARCHAR(128),
  individualorinstitution VARCHAR(1) DEFAULT '0',
  certificatetype VARCHAR(4) DEFAULT '0',
  certificateno VARCHAR(32),
  branchcode VARCHAR(16),
  password VARCHAR(128),
  currencytype VARCHAR(1) DEFAULT '0',
  balance DECIMAL(16,2) DEFAULT 0,
  frozen DECIMAL(16,2) DEFAULT 0,
  status VARCHAR(1) DEFAULT '0',
  opendate VARCHAR(8)
);
-- a capital account signed with a bank (三方存管): signstatus 1 named (card given at the bank),
-- 2 signed with the card depositaccount, 0 cancelled
CREATE TABLE acct_bank_sign (
  id INT AUTO_INCREMENT PRIMARY KEY,
  customerno VARCHAR(32) NOT NULL,
  capitalaccount VARCHAR(32) NOT NULL,
  bankcode VARCHAR(8) NOT NULL,
  channelno VARCHAR(8),
  depositaccount VARCHAR(32),
  signstatus VARCHAR(1) NOT NULL,
  signdate VARCHAR(8)
);
-- funds moved between a card and a capital account: 12001 bank to account, 12002 account to bank;
-- balance is the account's balance after
CREATE TABLE acct_fund_journal (
  serialno INT AUTO_INCREMENT PRIMARY KEY,
  customerno VARCHAR(32),
  capitalaccount VARCHAR(32),
  businesscode VARCHAR(8),
  bankcode VARCHAR(8),
  depositaccount VARCHAR(32),
  occurbalance DECIMAL(16,2),
  balance DECIMAL(16,2),
  occurtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- members' base records, one per member once bound
CREATE TABLE acct_cust_base_info (
  custid VARCHAR(32) PRIMARY KEY,
  customerno VARCHAR(32),
  createdate VARCHAR(8),
  createtime VARCHAR(6)
);
-- the bank part of an institution's application (预约工单)
CREATE TABLE acct_deposit_apply (
  depositapplyid INT AUTO_INCREMENT PRIMARY KEY,
  appsheetserialno INT NOT NULL,
  customerno VARCHAR(32),
  channelno VARCHAR(8),
  businesscode VARCHAR(8),
  bankaccount VARCHAR(32),
  transactorname VARCHAR(64),
  transactorcertno VARCHAR(32),
  transactortelno VARCHAR(20),
  applydate VARCHAR(8)
);
-- review processes of applications: their definitions by function, and those started
CREATE TABLE acct_flow_def (
  bexno VARCHAR(64) PRIMARY KEY,
  processuuid VARCHAR(64) NOT NULL,
  processname VARCHAR(64)
);
CREATE TABLE acct_flow (
  flowid INT AUTO_INCREMENT PRIMARY KEY,
  processuuid VARCHAR(64),
  applyid INT,
  wsuser VARCHAR(32),
  busi_name VARCHAR(128),
  status VARCHAR(1) DEFAULT '0',
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- fees of opening an account
CREATE TABLE acct_open_fee (
  feecode VARCHAR(8) PRIMARY KEY,
  feename VARCHAR(64),
  amount DECIMAL(16,2),
  sort INT
);
-- trade fees (ChargeUtil): object 0 by amount, 2 by assets; feepolicy 00 fixed fixfee, 01 rate fixfee;
-- a null branchid or projectid fits every branch or project; share rates in percent
CREATE TABLE acct_fee (
  feetype VARCHAR(4) NOT NULL,
  typeid VARCHAR(8) NOT NULL,
  feeflag VARCHAR(2) NOT NULL,
  branchid VARCHAR(16),
  projectid VARCHAR(32),
  object VARCHAR(1),
  feepolicy VARCHAR(2),
  fixfee DECIMAL(16,6),
  feemin DECIMAL(16,2),
  feemax DECIMAL(16,2),
  tasharerate DECIMAL(8,2),
  branchsharerate DECIMAL(8,2),
  status VARCHAR(1) DEFAULT '0'
);
-- days the market is closed besides weekends
CREATE TABLE spm_holiday (holiday VARCHAR(8) PRIMARY KEY);
-- the risk questionnaire: the score of each answer
CREATE TABLE acct_risk_question (
  category VARCHAR(8) NOT NULL,
  questionno INT NOT NULL,
  question VARCHAR(256),
  answera VARCHAR(128), scorea INT,
  answerb VARCHAR(128), scoreb INT,
  answerc VARCHAR(128), scorec INT,
  answerd VARCHAR(128), scored INT
);
-- risk estimates; a customer's last one counts
CREATE TABLE acct_risk_estimate (
  id INT AUTO_INCREMENT PRIMARY KEY,
  customerno VARCHAR(32) NOT NULL,
  answer VARCHAR(64),
  point INT,
  riskrate VARCHAR(4),
  estimatedate VARCHAR(8)
);
-- applications of a customer (custid: his customer number) for an investor type (0 leader,
-- 1 investor, 3 referee) and for transaction rights (crowfundingtype 0 unlimited, 1 limited to
-- 50 000); status 1 applied, checkstatus 0 waiting, 1 approved, 2 refused; an investor's
-- provinces and industries (dictionary keys separated by commas) and introduction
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
CREATE TABLE kifp_cif_crowfunding (
  custid VARCHAR(32) NOT NULL,
  crowfundingtype VARCHAR(2) NOT NULL,
  status VARCHAR(2),
  checkstatus VARCHAR(2)
);
-- funds frozen on a capital account for an order (appsheetserialno: "F" and the order's number);
-- status 1 frozen, 0 released; acct_capital.frozen is the sum of those frozen
CREATE TABLE acct_capital_frozen (
  appsheetserialno VARCHAR(64) PRIMARY KEY,
  ordersheetserialno VARCHAR(64),
  customerno VARCHAR(32),
  amount DECIMAL(16,2),
  status VARCHAR(2)
);


-- ==== account centre ====
-- a member's intentions to invest in a project before it raises (投资意向); prestatus 1 open
CREATE TABLE kifp_project_preinvite (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cust_id VARCHAR(32) NOT NULL,
  project_id VARCHAR(32) NOT NULL,
  amount DECIMAL(16,2),
  prestatus VARCHAR(2) DEFAULT '1',
  createdate VARCHAR(8)
);
-- each repayment of a bond (pif_borrow_repayment, the bonds area's) with the days it pays interest for (since the
-- repayment before, or the bond's value date) and whether it is the last one, which repays the principal
CREATE FORCE VIEW kifp_repay_period AS
SELECT r.projectid AS borrowid, r.period, r.repaydate, b.borrowname, b.customerno, b.annualrate, b.hasinvestamount,
  DATEDIFF(DAY, COALESCE((SELECT PARSEDATETIME(MAX(q.repaydate), 'yyyyMMdd') FROM pif_borrow_repayment q
    WHERE q.projectid = r.projectid AND q.period < r.period), PARSEDATETIME(b.audittime, 'yyyyMMdd')), PARSEDATETIME(r.repaydate, 'yyyyMMdd')) AS days,
  CASE WHEN r.period = (SELECT MAX(q.period) FROM pif_borrow_repayment q WHERE q.projectid = r.projectid) THEN '1' ELSE '0' END AS islast
FROM pif_borrow_repayment r JOIN pif_borrow b ON b.id = r.projectid;


-- ==== crowdfunding projects ====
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


-- ==== bonds ====
-- a bond that a member publishes: status 99 a draft its publisher edits, 3 raising (from publishtime
-- for raiseterm days), 4 raising ended, 5 repaying; checkstatus 0 submitted for approval, 1 approved;
-- amounts in yuan, annualrate in percent a year, deadline in deadlineunit (M months, D days),
-- paymentmode a key of dictionary D00009, buyback the days to the buyback, investorable the most
-- investors; project_type 1 bond, 2 other private product
CREATE TABLE pif_borrow (
  id VARCHAR(32) PRIMARY KEY,
  borrowname VARCHAR(128),
  customerno VARCHAR(32),
  checkstatus VARCHAR(2),
  status VARCHAR(2) DEFAULT '99',
  borrowamount DECIMAL(16,2) DEFAULT 0,
  hasinvestamount DECIMAL(16,2) DEFAULT 0,
  mintenderedsum DECIMAL(16,2) DEFAULT 0,
  smallestflowunit DECIMAL(16,2) DEFAULT 0,
  annualrate DECIMAL(8,2) DEFAULT 0,
  deadline INT DEFAULT 0,
  deadlineunit VARCHAR(1) DEFAULT 'M',
  paymentmode VARCHAR(2) DEFAULT '3',
  buyback INT DEFAULT 0,
  raiseterm INT DEFAULT 0,
  investorable INT,
  israise VARCHAR(1) DEFAULT '1',
  repay_time VARCHAR(1) DEFAULT '0',
  industry VARCHAR(8),
  province VARCHAR(8),
  creditstatus VARCHAR(2),
  project_type VARCHAR(2) DEFAULT '1',
  purpose VARCHAR(1000),
  imgpath VARCHAR(256),
  publishtime VARCHAR(8),
  audittime VARCHAR(8),
  createdate VARCHAR(8)
);
-- other information of a bond; isdefault Y (no borrowid): an item offered to every new bond; isvalid N: deleted
CREATE TABLE pif_borrow_other (
  id VARCHAR(32) PRIMARY KEY,
  borrowid VARCHAR(32),
  title VARCHAR(128),
  content VARCHAR(4000),
  isvalid VARCHAR(1) DEFAULT 'Y',
  isdefault VARCHAR(1),
  sn INT
);
-- repayment dates of a bond (projectid: the bond's id; the accounts area reads those of a project too)
CREATE TABLE pif_borrow_repayment (
  projectid VARCHAR(32) NOT NULL,
  period INT NOT NULL,
  repaydate VARCHAR(8) NOT NULL
);
-- a member's holding of a bond: id is the frozen funds' appsheetserialno, or "T" and the transfer
-- for one bought by transfer (debtstatus 8); investamount is the principal held now; status 0 held,
-- 9 all transferred away
CREATE TABLE rds_bal_borrow (
  id VARCHAR(64) PRIMARY KEY,
  borrowid VARCHAR(32) NOT NULL,
  investor VARCHAR(32) NOT NULL,
  oriinvestor VARCHAR(32),
  investamount DECIMAL(16,2),
  realamount DECIMAL(16,2),
  monthrate DECIMAL(8,2),
  deadline INT,
  investtime VARCHAR(14),
  recievedinterest DECIMAL(16,2),
  repaystatus VARCHAR(2),
  status VARCHAR(2) DEFAULT '0',
  debtstatus VARCHAR(2),
  chargefee DECIMAL(16,2),
  reason VARCHAR(256)
);
-- a holding (onlyid) offered for transfer: transfertype 1 listed at the price reprice, 2 auctioned
-- from the base price reprice until enddate; status 1 on sale, 2 sold, 3 cancelled; fees: the seller's,
-- feebuy: the buyer's
CREATE TABLE pif_borrow_transfer (
  appsheetserialno INT AUTO_INCREMENT PRIMARY KEY,
  onlyid VARCHAR(64) NOT NULL,
  borrowid VARCHAR(32) NOT NULL,
  customerno VARCHAR(32) NOT NULL,
  transfertype VARCHAR(1) NOT NULL,
  transfershare DECIMAL(16,2),
  reprice DECIMAL(16,2),
  mintenderedsum DECIMAL(16,2),
  remainannualrate DECIMAL(8,2),
  remaindeadline INT,
  publishlimit INT,
  publishtime VARCHAR(8),
  enddate VARCHAR(8),
  fees DECIMAL(16,2) DEFAULT 0,
  status VARCHAR(1) DEFAULT '1',
  buyer VARCHAR(32),
  dealprice DECIMAL(16,2),
  feebuy DECIMAL(16,2) DEFAULT 0
);
-- a holding with what its transfer rests on: hasdeadline the months held, remaindeadline the months
-- left of the bond, valid its repayments to come, accrual the interest earned by one yuan since the last
-- repayment (or the value date), onsale the principal offered for transfer now
CREATE VIEW pif_borrow_holding AS
SELECT h.id AS onlyid, h.borrowid, h.investor, h.oriinvestor, h.investamount, h.monthrate, h.deadline, h.status, b.borrowname,
  b.annualrate, b.mintenderedsum, b.smallestflowunit, b.industry, b.province,
  DATEDIFF(MONTH, PARSEDATETIME(LEFT(h.investtime, 8), 'yyyyMMdd'), CURRENT_DATE) AS hasdeadline,
  GREATEST(b.deadline - DATEDIFF(MONTH, COALESCE(PARSEDATETIME(b.audittime, 'yyyyMMdd'), CURRENT_DATE), CURRENT_DATE), 0) AS remaindeadline,
  (SELECT COUNT(*) FROM pif_borrow_repayment r WHERE r.projectid = b.id AND r.repaydate > FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd')) AS valid,
  b.annualrate / 100 * GREATEST(DATEDIFF(DAY, COALESCE((SELECT PARSEDATETIME(MAX(r.repaydate), 'yyyyMMdd') FROM pif_borrow_repayment r
    WHERE r.projectid = b.id AND r.repaydate <= FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd')), PARSEDATETIME(b.audittime, 'yyyyMMdd'),
    PARSEDATETIME(LEFT(h.investtime, 8), 'yyyyMMdd')), CURRENT_DATE), 0) / 365 AS accrual,
  (SELECT COALESCE(SUM(t.transfershare), 0) FROM pif_borrow_transfer t WHERE t.onlyid = h.id AND t.status = '1') AS onsale
FROM rds_bal_borrow h JOIN pif_borrow b ON b.id = h.borrowid;
-- the OTC market's private bonds (xwzx) by fundcode: ispublish 1 being issued, 2 listed; prices per unit
CREATE TABLE exc_product (
  fundcode VARCHAR(16) PRIMARY KEY,
  fundname VARCHAR(128) NOT NULL,
  ispublish VARCHAR(1),
  issueprice DECIMAL(12,3),
  issuevol INT,
  soldvol INT DEFAULT 0,
  annualrate DECIMAL(8,2),
  deadline INT,
  begindate VARCHAR(8),
  enddate VARCHAR(8),
  purpose VARCHAR(512)
);
-- companies of a product: role FXR the issuer, DBR its guarantor, BDBR the re-guarantor
CREATE TABLE exc_company (
  fundcode VARCHAR(16) NOT NULL,
  role VARCHAR(4) NOT NULL,
  companyname VARCHAR(128) NOT NULL,
  registeredcptl VARCHAR(32),
  legalperson VARCHAR(64),
  address VARCHAR(256),
  summary VARCHAR(512)
);
CREATE TABLE exc_holding (
  customerno VARCHAR(32) NOT NULL,
  fundcode VARCHAR(16) NOT NULL,
  vol INT DEFAULT 0,
  frozenvol INT DEFAULT 0,
  PRIMARY KEY (customerno, fundcode)
);
-- orders of the OTC market: businesscode 020 subscription (its amount frozen), 024 a sell quote (its
-- volume frozen, remainvol left to buy), 022 a buy of a quote (targetappsheetserialno); status 0 open,
-- 1 done, 2 cancelled
CREATE TABLE exc_order (
  appsheetserialno INT AUTO_INCREMENT PRIMARY KEY,
  customerno VARCHAR(32) NOT NULL,
  fundcode VARCHAR(16) NOT NULL,
  businesscode VARCHAR(4),
  tradingprice DECIMAL(12,3),
  applicationvol INT,
  remainvol INT DEFAULT 0,
  validdate VARCHAR(8),
  targetappsheetserialno INT,
  status VARCHAR(1) DEFAULT '0',
  transactiondate VARCHAR(8),
  transactiontime VARCHAR(6)
);


-- ==== content: news, finance page, products, quotations ====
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
-- dictionaries of the portal by dict_id: D00001 income, D00002 industries, D00003 provinces,
-- D00005 cities (ref_id D00003, ref_key: the province), D00006 security questions, D00007 risk
-- types, D00008 lowest score of each risk type, D00010 kinds of project news
CREATE TABLE kifp_project_dict (
  dict_id VARCHAR(16) NOT NULL,
  dict_key VARCHAR(32) NOT NULL,
  dict_value VARCHAR(128) NOT NULL,
  ref_id VARCHAR(16),
  ref_key VARCHAR(32),
  sort INT DEFAULT 0
);
-- dictionaries of the system by dictitem, e.g. 030024 certificate types, 030025 currencies
CREATE TABLE spm_dict (
  dictitem VARCHAR(16) NOT NULL,
  subitem VARCHAR(16) NOT NULL,
  subitemname VARCHAR(64),
  sort INT
);
-- a project's views before raising starts (where it is and what it does: projects area)
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS plan_view INT DEFAULT 0;
ALTER TABLE pif_project ADD COLUMN IF NOT EXISTS view_count INT DEFAULT 0;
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


-- ==== developers and the open API ====
-- a member (by customer number) registered as a developer of the open API
CREATE TABLE kifp_developer (
  custid VARCHAR(32) PRIMARY KEY,
  status VARCHAR(2),
  createdate VARCHAR(8)
);
-- the developer platform's apps: appkey and secret of a developer (bindcustid, customer number);
-- status 0 created, 1 sent for audit
CREATE TABLE koauth_app (
  id INT AUTO_INCREMENT PRIMARY KEY,
  appkey VARCHAR(32) NOT NULL UNIQUE,
  app_secret VARCHAR(64) NOT NULL,
  client_name VARCHAR(128),
  redirect_uri VARCHAR(256),
  bindcustid VARCHAR(32),
  status VARCHAR(2) DEFAULT '0',
  createdate VARCHAR(8)
);
-- applications for the audit of an app (applytype 40); status 0 waiting
CREATE TABLE koauth_apply (
  id INT AUTO_INCREMENT PRIMARY KEY,
  clientid VARCHAR(32),
  clientname VARCHAR(128),
  shortinfo VARCHAR(256),
  applytype VARCHAR(4),
  customerno VARCHAR(32),
  username VARCHAR(64),
  status VARCHAR(2) DEFAULT '0',
  applytime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
