-- Stand-in for the company server's database (stubs/CompanyServer.kt): the tables that the app's
-- SQL names, with a few rows to try it with.
CREATE TABLE utilizatori (user_name VARCHAR(50) PRIMARY KEY, parola VARCHAR(50), unitate VARCHAR(20),
  utilizator VARCHAR(200), contabilitate BOOLEAN, gestiune BOOLEAN, facturare BOOLEAN);
CREATE TABLE _apa_contracte (contract_id INT PRIMARY KEY, nume VARCHAR(100), localitate VARCHAR(100),
  nr VARCHAR(10), sold_curent DECIMAL(12,2));
CREATE TABLE _apa_facturi (factura VARCHAR(20) PRIMARY KEY, contract_id INT, data_factura DATE, valoare DECIMAL(12,2));
CREATE TABLE _APA_INCASARE (I INT IDENTITY PRIMARY KEY, UNITATE VARCHAR(20), DATA_CHITANTA DATE,
  SERIE_INCASARE VARCHAR(30), NR_CHITANTA INT, NUME VARCHAR(100), CONTRACT_ID INT, VAL_INCASATA DECIMAL(12,2), CASIER VARCHAR(100));
CREATE TABLE tichete (titlu VARCHAR(100) PRIMARY KEY, datat VARCHAR(1000));
CREATE TABLE documente (titlu VARCHAR(100), poza VARCHAR(1000));
CREATE ALIAS actualizare_majorari_2016 FOR 'stubs.CompanyServer.actualizareMajorari';

INSERT INTO utilizatori VALUES ('casier1', 'parola1', 'APA', 'Ion Popescu;1800101123456;AB123456;Str. Lunga 1;0722000000;FAPA;CAPA', TRUE, FALSE, TRUE);
INSERT INTO _apa_contracte VALUES (101, 'Popescu Maria', 'Brasov', '12', 150.00), (102, 'Ionescu Ion Vasile', 'Brasov', '5', 0),
  (103, 'Popa Maria', 'Sibiu', '7', 0);
INSERT INTO _apa_facturi VALUES ('F1001', 101, DATE '2026-11-30', 150.00), ('F1002', 102, DATE '2026-11-30', 40.00),
  ('F1003', 103, DATE '2026-11-30', 80.50);
INSERT INTO _APA_INCASARE (UNITATE, DATA_CHITANTA, SERIE_INCASARE, NR_CHITANTA, NUME, CONTRACT_ID, VAL_INCASATA, CASIER)
  VALUES ('APA', CURRENT_DATE, 'CAPA', 1, 'Ionescu Ion Vasile', 102, 40.00, 'Ion Popescu');
INSERT INTO tichete VALUES ('T1', 'citire apometru');
INSERT INTO documente VALUES ('T1', 'poza1.jpg');
