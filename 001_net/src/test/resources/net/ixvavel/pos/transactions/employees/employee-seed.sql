-- Employee 22 in group STYL with one of two permissions, for TestEmployeeRequests on a local H2 database.
INSERT INTO employees (tenant_no, company_no, employee_no, employee_nm) VALUES (1, 1, 22, 'Anna Schmidt');
INSERT INTO employee_groups (tenant_no, company_no, employee_group_cd, employee_group_nm) VALUES (1, 1, 'STYL', 'Stylists');
INSERT INTO employee_group_members (tenant_no, company_no, employee_group_cd, employee_no) VALUES (1, 1, 'STYL', 22);
INSERT INTO pos_permission_groups (tenant_no, company_no, permission_group_cd, permission_group_nm, order_no) VALUES (1, 1, 'SALES', 'Sales', 1);
INSERT INTO pos_permissions (tenant_no, company_no, permission_cd, permission_nm, permission_group_cd, order_no) VALUES (1, 1, 'CANCEL_NOTE', 'Cancel note', 'SALES', 1);
INSERT INTO pos_permissions (tenant_no, company_no, permission_cd, permission_nm, permission_group_cd, order_no) VALUES (1, 1, 'OPEN_DRAWER', 'Open drawer', 'SALES', 2);
INSERT INTO employee_group_permissions (tenant_no, company_no, employee_group_cd, permission_cd) VALUES (1, 1, 'STYL', 'CANCEL_NOTE');
