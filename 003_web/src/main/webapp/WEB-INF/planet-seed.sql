-- Seed data of the planet web service, run once when the planet database is empty (after the catalog tables are
-- created in each tenant database). Tenant 1 (database PLANET_1); POS "P1" (Salon Mitte) and "P2" (Salon Nord).
-- The notes and customer copies here are P2's: those of P1 come from the POS that replicates as P1 (README).
USE PLANET_1;

INSERT INTO points_of_sale (tenant_no, pos_cd, pos_nm) VALUES (1, 'P1', 'Salon Mitte'), (1, 'P2', 'Salon Nord');
INSERT INTO businessunits (tenant_no, company_no, department_no, businessunit_no, businessunit_nm, pos_cd_hint, bu_nm_1) VALUES
  (1, 1, 1, 1, 'Salon Mitte', 'P1', 'Salon Mitte'), (1, 1, 1, 2, 'Salon Nord', 'P2', 'Salon Nord');
-- the planet's POS service (is-planet, on this database) logs replication logins in as users of the tenant
INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'posadmin', 'a7721ad00f9561ccff17018c520af85e');

-- CRM: main contacts M-1001..M-1003, their POS contacts (contact master) and customer roles; the master of PosWebClient.main
INSERT INTO planet_main_customer_groups (tenant_no, customer_group_no, customer_group_nm, update_cnt) VALUES (1, 1, 'Stammkunden', 1);
INSERT INTO planet_main_contacts (tenant_no, master_cd, contact_nm, first_nm, salutation, street, country_cd, postal_cd, city, email, phone, mobile, update_cnt) VALUES
  (1, 'M-1001', 'Meier', 'Anna', 'Frau', 'Hauptstr. 1', 'DE', '10115', 'Berlin', 'anna.meier@example.org', '030 1234', '0170 1234', 1),
  (1, 'M-1002', 'Schulz', 'Bernd', 'Herr', 'Ringweg 5', 'DE', '10117', 'Berlin', 'bernd.schulz@example.org', '030 5678', NULL, 2),
  (1, 'M-1003', 'Meier', 'Carla', 'Frau', 'Parkallee 9', 'DE', '10119', 'Berlin', NULL, NULL, '0171 9999', 3),
  (1, 'null_ODk4MTY4ZWMtM2Q0Mi00NWRmLWI5NTMtZjAxMzE1MWQ5MWY2', 'Demo', 'Dora', NULL, NULL, 'DE', NULL, NULL, NULL, NULL, NULL, 4);
INSERT INTO planet_main_customer_roles (tenant_no, master_cd, comment, customer_group_no, group_role, unselectable, imported, update_cnt) VALUES
  (1, 'M-1001', 'mag Kaffee', 1, 0, 0, 0, 1), (1, 'M-1002', NULL, NULL, 0, 0, 0, 2);
INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt, main_contact_update_cnt, deleted) VALUES
  (1, 'M-1001', 'P1', 101, 1, 1, 0), (1, 'M-1002', 'P1', 102, 2, 2, 0), (1, 'M-1003', 'P1', 103, 3, 3, 0), (1, 'M-1001', 'P2', 201, 1, 1, 0);
INSERT INTO planet_contacts (tenant_no, pos_cd, contact_no, update_cnt, contact_nm, first_nm, salutation, street, postal_cd, city, email, phone, mobile) VALUES
  (1, 'P2', 201, 1, 'Meier', 'Anna', 'Frau', 'Hauptstr. 1', '10115', 'Berlin', 'anna.meier@example.org', '030 1234', '0170 1234');
INSERT INTO planet_customer_roles (tenant_no, pos_cd, contact_no, company_no, customer_no, customer_group_no, birthday, update_cnt) VALUES
  (1, 'P2', 201, 1, 201, 1, '1980-04-12 00:00:00', 1);
INSERT INTO planet_customer_master (tenant_no, pos_cd, contact_no, company_no, customer_no, master_cd, update_cnt, deleted) VALUES
  (1, 'P2', 201, 1, 201, 'M-1001', 1, 0);

-- Loyalty card 4711 of M-1001 (uid CARD-4711): two usages, points, an open external payment
INSERT INTO cards (tenant_no, card_uid, card_cd, condition_cd, update_cnt) VALUES (1, 'CARD-4711', '4711', 'GOLD', 1);
INSERT INTO cards_usage (tenant_no, card_uid, card_usage_id, card_state, cards_usage_ts, valid_from, valid_to, owner_master_cd, pos_cd, customer_no, contact_no, contact_nm, first_nm) VALUES
  (1, 'CARD-4711', 1, 1, '2026-01-05 10:00:00', '2026-01-05 00:00:00', NULL, 'M-1001', 'P1', 101, 101, 'Meier', 'Anna'),
  (1, 'CARD-4711', 2, 1, '2026-03-05 10:00:00', '2026-01-05 00:00:00', NULL, 'M-1001', 'P1', 101, 101, 'Meier', 'Anna');
INSERT INTO sales_credit_balance (tenant_no, pos_cd, sales_credit_balance_id, sales_credit_balance_ts, sales_credit_points, sold_by_pos_cd, sold_by_sales_inv_id, company_no, department_no, contact_no, card_uid) VALUES
  (1, 'P1', 1, '2026-02-01 11:00:00', 50, 'P1', 1, 1, 1, 101, 'CARD-4711'),
  (1, 'P1', 2, '2026-03-01 11:00:00', -20, 'P1', 2, 1, 1, 101, 'CARD-4711');
INSERT INTO card_open_external_payments (tenant_no, card_cd, open_value, insert_ts) VALUES (1, '4711', 35.5, '2026-03-01 08:00:00');

-- Sales notes of M-1001 at P2 (contact 201)
INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, department_no, businessunit_no, sales_inv_type, sales_inv_ts, sales_inv_cd, bu_nm_1, customer_no, total_gross_price) VALUES
  (1, 'P2', 1, 1, 1, 2, 1, '2026-02-01 11:00:00', 'R-1', 'Salon Nord', 201, 45.0),
  (1, 'P2', 2, 1, 1, 2, 1, '2026-03-01 11:00:00', 'R-2', 'Salon Nord', 201, 28.0);
INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, item_nm, amount, position_gross_price) VALUES
  (1, 'P2', 1, 1, 1, 1, 'CUT', 'Haarschnitt', 1, 35.0), (1, 'P2', 1, 2, 1, 1, 'SHAMPOO', 'Shampoo', 1, 10.0),
  (1, 'P2', 2, 1, 1, 1, 'CUT', 'Haarschnitt', 1, 28.0);

-- Treatment 1 of M-1001 at P2 (seen from P1 as "other POS")
INSERT INTO customer_treatments (tenant_no, pos_cd, treatment_id, contact_no, company_no, customer_no, treatment_ts, update_cnt, deleted) VALUES
  (1, 'P2', 1, 201, 1, 201, '2026-03-02 15:00:00', 1, 0);
INSERT INTO treatment_groups (tenant_no, pos_cd, treatment_group_id, treatment_group_nm, active) VALUES (1, 'P2', 1, 'Farbe', 1);
INSERT INTO treatment_group_fields (tenant_no, pos_cd, treatment_group_id, treatment_group_field_id, treatment_group_field_nm) VALUES (1, 'P2', 1, 1, 'Farbton');
INSERT INTO customer_treatment_groups_v2 (tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id, comment, company_no, employee_no, employee_nm) VALUES
  (1, 'P2', 1, 1, 1, 'gut vertragen', 1, 7, 'Eva');
INSERT INTO customer_treatment_group_fields_v2 (tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id, treatment_group_field_id, treatment_group_field_value) VALUES
  (1, 'P2', 1, 1, 1, 1, 'aschblond 8.1');

-- Paper vouchers G-100 and G-200 sold at P1, redeemed at P2
INSERT INTO sales_vouchers (tenant_no, pos_cd, sales_voucher_id, company_no, department_no, businessunit_no, sales_voucher_no, sales_voucher_cd, sales_voucher_ts, voucher_type, voucher_value) VALUES
  (1, 'P1', 1, 1, 1, 1, 100, 'G-100', '2026-02-10 09:00:00', 1, 50.0), (1, 'P1', 2, 1, 1, 1, 200, 'G-200', '2026-02-11 09:00:00', 1, 30.0);
INSERT INTO sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, sales_voucher_use_ts, used_pos_cd, used_sales_inv_id, voucher_state, is_latest, update_cnt) VALUES
  (1, 'P1', 1, 1, '2026-02-10 09:00:00', 'P1', 1, 1, 1, 1), (1, 'P1', 2, 1, '2026-02-11 09:00:00', 'P1', 2, 1, 1, 1);
INSERT INTO external_voucher_uses (tenant_no, pos_cd, external_voucher_use_id, external_voucher_use_ts, external_voucher_value, external_voucher_cd, used_pos_cd, businessunit_nm, customer_first_nm, customer_contact_nm, voucher_state) VALUES
  (1, 'P2', 1, '2026-03-03 12:00:00', 50.0, 'G-100', 'P2', 'Salon Nord', 'Anna', 'Meier', 3),
  (1, 'P2', 2, '2026-03-04 12:00:00', 30.0, 'G-200', 'P2', 'Salon Nord', 'Bernd', 'Schulz', 3);

-- Voucher card W-500 (uid VCARD-500): loaded with 100, 40 used
INSERT INTO sales_voucher_cards (tenant_no, sales_voucher_card_uid, company_no, department_no, businessunit_no, pos_cd, sales_voucher_ts, sales_voucher_card_cd, master_cd, customer_first_nm, customer_contact_nm, initial_voucher_card_value) VALUES
  (1, 'VCARD-500', 1, 1, 1, 'P1', '2026-02-15 10:00:00', 'W-500', 'M-1001', 'Anna', 'Meier', 100.0);
INSERT INTO sales_voucher_cards_ext (tenant_no, sales_voucher_card_uid, current_state) VALUES (1, 'VCARD-500', 1);
INSERT INTO sales_voucher_card_uses (tenant_no, sales_voucher_card_uid, sales_voucher_card_uses_id, sales_voucher_card_uses_ts, company_no, department_no, businessunit_no, pos_cd, customer_first_nm, customer_contact_nm, voucher_card_value, direction) VALUES
  (1, 'VCARD-500', 1, '2026-02-15 10:00:00', 1, 1, 1, 'P1', 'Anna', 'Meier', 100.0, 1),
  (1, 'VCARD-500', 2, '2026-03-01 11:00:00', 1, 1, 2, 'P2', 'Anna', 'Meier', 40.0, 2);

-- Items and stock: transfer note 1 of P2 to stock 1 (P1), its positions; purchase invoice 3 of P2
INSERT INTO items (tenant_no, company_no, department_no, item_cd, item_nm, unit_cd, tax_cd, sellable, stockable) VALUES
  (1, 1, 1, 'SHAMPOO', 'Shampoo', 'STK', 'V19', 1, 1), (1, 1, 1, 'CUT', 'Haarschnitt', 'STK', 'V19', 1, 0);
INSERT INTO stock_dlns (tenant_no, pos_cd, stock_dln_id, stock_dln_type, company_no, department_no, businessunit_no, businessunit_nm, stock_no, stock_nm, stock_dln_ts, stock_dln_no, sink_stock_no, sink_stock_nm, cabinet, sellable) VALUES
  (1, 'P2', 1, 5, 1, 1, 2, 'Salon Nord', 2, 'Lager Nord', '2026-03-05 09:00:00', 1, 1, 'Lager Mitte', 0, 1);
INSERT INTO stock_dln_positions (tenant_no, pos_cd, stock_dln_id, stock_dln_position_id, company_no, department_no, item_cd, item_nm, unit_cd, stockable, amount, direction_type) VALUES
  (1, 'P2', 1, 1, 1, 1, 'SHAMPOO', 'Shampoo', 'STK', 1, 6, 2);
INSERT INTO purchase_invs (tenant_no, pos_cd, purchase_inv_id, company_no, department_no, purchase_inv_ts, total_gross_price) VALUES
  (1, 'P2', 3, 1, 1, '2026-03-01 08:00:00', 120.0);
