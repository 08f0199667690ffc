-- Seed data of the POS service, run once when the service creates the schema on an empty database.
-- Tenant 1 with company/department/business unit 1 and POS P1 (the settings in web.xml).
-- Users (password = MD5 hex): posadmin / posadmin (admin client), demo-user / <password> (JSONClient).
INSERT INTO tenants (tenant_no, tenant_nm) VALUES (1, 'Demo-Salon');
INSERT INTO companies (tenant_no, company_no, company_nm) VALUES (1, 1, 'Demo GmbH');
INSERT INTO currencies (tenant_no, currency_cd, currency_symbol, currency_nm) VALUES (1, 'EUR', '€', 'Euro');
INSERT INTO departments (tenant_no, company_no, department_no, department_nm, currency_cd) VALUES (1, 1, 1, 'Salons', 'EUR');
INSERT INTO businessunits (tenant_no, company_no, department_no, businessunit_no, businessunit_nm, bu_nm_1, bu_street, bu_postal_cd, bu_city,
  bu_note_form_url, bu_ecash_note_form_url, bu_voucher_form_url, bu_voucher_card_form_url)
  VALUES (1, 1, 1, 1, 'Salon Mitte', 'Salon Mitte', 'Lindenweg 3', '10115', 'Berlin', '/note.xsl', '/ecashNote.xsl', '/voucher.xsl', '/voucherCard.xsl');
INSERT INTO pos_businessunits (tenant_no, pos_cd, company_no, department_no, businessunit_no) VALUES (1, 'P1', 1, 1, 1);
INSERT INTO pos_drawers (tenant_no, pos_cd, drawer_no, drawer_nm) VALUES (1, 'P1', 1, 'Kasse 1');
INSERT INTO pos_terminals (tenant_no, pos_cd, terminal_cd, terminal_nm) VALUES (1, 'P1', 'T1', 'Terminal 1');
INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'posadmin', 'a7721ad00f9561ccff17018c520af85e');
INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'demo-user', '34b339799d540a72bf1c408c0e68afdd');
INSERT INTO contacts (tenant_no, contact_no, contact_nm, first_nm, city, email, update_cnt) VALUES (1, 1, 'Example', 'Erika', 'Berlin', 'erika@example.org', 1);
INSERT INTO customer_roles (tenant_no, contact_no, company_no, customer_no, update_cnt) VALUES (1, 1, 1, 1, 1);
