-- Seed rows of the project's own tables.
INSERT INTO es_goods_cat (cat_id, name, parent_id, cat_path) VALUES (1, '投资产品', 0, '0|1|');
