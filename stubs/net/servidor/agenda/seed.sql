-- Stand-in for the agenda server (not the real one): seed data of its database; dates relative to now.
INSERT INTO MODULO VALUES ('1', 'AGE'), ('2', 'SEG');
INSERT INTO ACCION VALUES ('11', '1', 'AGENDA', 'Agenda de mensajes'),
	('12', '1', 'MANT_MSP', 'Mantenimiento de mensajes preprogramados'), ('13', '1', 'AGENDA_TUTOR', 'Agenda del tutor'),
	('14', '1', 'CONF_LST', 'Listas de distribución'), ('15', '1', 'GET_FIAGE', 'Ficheros recibidos'),
	('16', '1', 'MANT_MIC', 'Mantenimiento de mensajes individuales'), ('17', '1', 'MANT_FI', 'Mantenimiento de ficheros de informes');
INSERT INTO VALOR (VAL_TAB, VAL_COD, VAL_TXT) VALUES
	('TIPAREFUN', 'AF01', 'Gestión de expedientes'), ('TIPAREFUN', 'AF02', 'Seguimiento de prácticas'),
	('TIPDESMEN', '01', 'Entidad gestora'), ('TIPDESMEN', '02', 'Tipo de entidad'), ('TIPDESMEN', '03', 'Subtipo de entidad'),
	('TIPDESMEN', '04', 'Lista de distribución'), ('TIPDESMEN', '05', 'Todas las entidades'), ('TIPDESMEN', '06', 'Tutor'),
	('TIPENTGES', 'EG1', 'Entidad pública'), ('TIPENTGES', 'EG2', 'Entidad privada'),
	('SUBTIPENT', 'ST1', 'Centro de formación'), ('SUBTIPENT', 'ST2', 'Oficina de empleo'), ('SUBTIPENT', 'ST3', 'Centro de prácticas'),
	('TIPPUB', 'PUB1', 'Circular'), ('TIPPUB', 'PUB2', 'Informe estadístico');
INSERT INTO VALOR VALUES ('TIPPUB', 'PUB9', 'Boletín antiguo', DATE '2020-12-31');
INSERT INTO ETG VALUES (1, 'Gestora Norte', 'EG1', 'ST1', NULL), (2, 'Gestora Sur', 'EG1', 'ST2', NULL),
	(3, 'Centro de Tutores', 'EG2', 'ST3', NULL), (4, 'Academia Este', 'EG2', 'ST1', NULL),
	(5, 'Oficina Oeste', 'EG1', 'ST2', DATEADD('DAY', -60, CURRENT_DATE));
INSERT INTO USR VALUES ('G1', 'Gabriel', 'García', 'López', 1), ('G2', 'Gloria', 'Martín', 'Ruiz', 2),
	('T1', 'Tomás', 'Pérez', NULL, 3), ('T2', 'Teresa', 'Sanz', 'Gil', 3), ('T3', 'Tirso', 'Vega', NULL, 3),
	('N1', 'Nuria', 'Blanco', NULL, 4);
INSERT INTO USR_ACC SELECT U.USR_IDE, A.ACC_IDE FROM USR U, ACCION A
	WHERE U.USR_IDE IN ('G1', 'G2') AND A.ACC_IDE <> '13' OR U.USR_IDE LIKE 'T%' AND A.ACC_IDE = '13';
INSERT INTO LIS (LIS_IDE, USR_IDE, LIS_DES) VALUES (1, 'G1', 'Gestoras del sur y este');
INSERT INTO LIS_ETG VALUES (1, 2), (1, 4), (1, 5);
ALTER TABLE LIS ALTER COLUMN LIS_IDE RESTART WITH 100;
INSERT INTO SMP VALUES (1, 'AF01', 'Alta de expediente', 'Expediente dado de alta', 'Se ha dado de alta el expediente', 15,
		'1', '12', '1', '11', 'S', 'S'),
	(2, 'AF01', 'Expediente pendiente', 'Expediente pendiente de revisión', 'Hay un expediente pendiente de revisión', 10,
		'1', '14', NULL, NULL, 'S', 'N'),
	(3, 'AF02', 'Falta de asistencia', 'Falta de asistencia a prácticas', 'El alumno no ha asistido a las prácticas', 30,
		'1', '16', '1', '13', 'S', 'N'),
	(4, 'AF02', 'Fin de prácticas', 'Fin del periodo de prácticas', 'Termina el periodo de prácticas', 30,
		'1', '17', NULL, NULL, 'S', 'N');
ALTER TABLE SMP ALTER COLUMN SMP_IDE RESTART WITH 100;
INSERT INTO SMS (SMS_IDE, SMS_ASU, SMS_TXT, SMS_FEC_ENV, SMS_TIP_DES, SMS_DES, USR_EMI, ETG_EMI, SMP_IDE, SMS_ENL_ACC,
		CCAA_PFS_IND_CONF, PFS_COD_COL_PRO) VALUES
	(1, 'Expediente dado de alta', 'Se ha dado de alta el expediente 2024/001', DATEADD('HOUR', -50, LOCALTIMESTAMP), '01',
		'Gestora Norte', NULL, 2, 1, 'EXP=2024/001', 'S', 'C01'),
	(2, 'Expediente pendiente de revisión', 'Expediente 2024/002 pendiente', DATEADD('DAY', -3, LOCALTIMESTAMP), '01',
		'Gestora Sur', NULL, 1, 2, 'EXP=2024/002', 'S', 'C02'),
	(3, 'Falta de asistencia a prácticas', 'Falta del alumno 33 el lunes', DATEADD('DAY', -5, LOCALTIMESTAMP), '01',
		'Gestora Norte', NULL, 3, 3, 'ALU=33', 'N', 'C01'),
	(4, 'Fin del periodo de prácticas', 'Termina el periodo del alumno 40', DATEADD('DAY', -6, LOCALTIMESTAMP), '01',
		'Gestora Sur', NULL, 3, 4, 'ALU=40', 'N', 'C02'),
	(5, 'Expediente dado de alta', 'Se ha dado de alta el expediente 2024/005', DATEADD('HOUR', -20, LOCALTIMESTAMP), '06',
		'Tomás Pérez', NULL, 1, 1, 'EXP=2024/005', 'S', 'C01'),
	(6, 'Falta de asistencia a prácticas', 'Falta del alumno 12 el martes', DATEADD('DAY', -4, LOCALTIMESTAMP), '06',
		'Tomás Pérez', NULL, 3, 3, 'ALU=12', 'N', 'C02'),
	(7, 'Reunión de coordinación', 'Os esperamos el jueves a las 10. Va el orden del día adjunto.',
		DATEADD('HOUR', -26, LOCALTIMESTAMP), '01', 'Gestora Norte', 'G2', 2, NULL, NULL, NULL, NULL),
	(10, 'Expediente pendiente de revisión', 'Expediente 2024/010 pendiente', DATEADD('DAY', -7, LOCALTIMESTAMP), '01',
		'Gestora Norte', NULL, 2, 2, 'EXP=2024/010', 'S', 'C01'),
	(8, 'Memoria de prácticas', 'Te paso la memoria del grupo C01.', DATEADD('DAY', -2, LOCALTIMESTAMP), '06',
		'Tomás Pérez', 'T2', 3, NULL, NULL, NULL, NULL),
	(9, 'Datos del trimestre', 'Necesito los datos del trimestre.', DATEADD('DAY', -8, LOCALTIMESTAMP), '01',
		'Gestora Sur', 'G1', 1, NULL, NULL, NULL, NULL);
ALTER TABLE SMS ALTER COLUMN SMS_IDE RESTART WITH 100;
INSERT INTO SMS_DES (SMS_IDE, USR_IDE) VALUES (1, 'G1'), (10, 'G1'), (2, 'G2'), (4, 'G2'), (5, 'T1'), (6, 'T1'), (7, 'G1'), (8, 'T1');
INSERT INTO SMS_DES (SMS_IDE, USR_IDE, SMS_EST_LEC, SMS_FEC_LEC, SMS_FEC_MOD) VALUES
	(3, 'G1', 'S', DATEADD('DAY', -4, LOCALTIMESTAMP), DATEADD('DAY', -4, LOCALTIMESTAMP)),
	(9, 'G2', 'S', DATEADD('DAY', -7, LOCALTIMESTAMP), DATEADD('DAY', -7, LOCALTIMESTAMP));
INSERT INTO SMS_FIC VALUES (7, 'orden_del_dia.txt', X'4f7264656e2064656c20646961'), (8, 'memoria.txt', X'4d656d6f726961');
INSERT INTO FIC (FIC_ID, ETG_PUB, FIC_TIP_PUB, FIC_TIT_PUB, FIC_NOM_PUB, FIC_RUTA_NOM_PUB, FIC_FEC_PUB, FIC_TIP_DES,
		FIC_FICHERO) VALUES
	(1, 2, 'PUB1', 'Circular de inicio de curso', 'circular.txt', '/tmp', DATEADD('DAY', -2, CURRENT_DATE), '01',
		X'43697263756c617220646520696e6963696f20646520637572736f'),
	(2, 2, 'PUB2', 'Altas del trimestre', 'altas.txt', '/tmp', DATEADD('DAY', -9, CURRENT_DATE), '02', X'416c746173'),
	(3, 1, 'PUB1', 'Plan de formación', 'plan.txt', '/tmp', DATEADD('DAY', -4, CURRENT_DATE), '02', X'506c616e'),
	(4, 1, 'PUB2', 'Resumen anual', 'resumen.txt', '/tmp', DATEADD('DAY', -20, CURRENT_DATE), '01', X'526573756d656e');
UPDATE FIC SET FIC_FEC_BOR = DATEADD('DAY', -3, CURRENT_DATE) WHERE FIC_ID = 4;
ALTER TABLE FIC ALTER COLUMN FIC_ID RESTART WITH 100;
INSERT INTO FIC_DES VALUES (1, '1'), (2, 'EG1'), (3, 'EG2'), (4, '4');
INSERT INTO FIC_ETG VALUES (1, 1, NULL), (2, 1, NULL), (2, 2, NULL), (3, 3, NULL), (3, 4, DATEADD('DAY', -1, LOCALTIMESTAMP)),
	(4, 4, NULL);
INSERT INTO SMI (SMI_ID, ETG_IDE, SMI_TIP, SMI_TXT, SMI_FEC_INI, SMI_FEC_FIN) VALUES
	(1, 1, '01', 'Recordad enviar las actas antes de fin de mes', DATEADD('DAY', -5, CURRENT_DATE), DATEADD('DAY', 25, CURRENT_DATE)),
	(2, 1, '02', 'Plazo de matrícula cerrado', DATEADD('DAY', -40, CURRENT_DATE), DATEADD('DAY', -10, CURRENT_DATE));
ALTER TABLE SMI ALTER COLUMN SMI_ID RESTART WITH 100;
INSERT INTO SMI_DES VALUES (1, '2'), (2, 'EG1');
INSERT INTO SMI_ETG VALUES (1, 2), (2, 1), (2, 2);
