-- Schema MariaDB / MySQL de l'archivage des preuves
CREATE TABLE IF NOT EXISTS ced_proof (
	cprf_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cprf_date DATETIME NULL,
	cprf_protocole VARCHAR(255) NULL,
	cprf_transaction VARCHAR(255) NULL,
	cprf_bank VARCHAR(255) NULL,
	cprf_abonnement VARCHAR(255) NULL,
	cprf_fileformat TEXT NULL,
	cpf_id BIGINT NULL,
	cpf_descr_id BIGINT NULL,
	cprf_rec_id VARCHAR(255) NULL,
	cprf_rec_date VARCHAR(255) NULL,
	cprf_rec_hash VARCHAR(255) NULL,
	cpd_secure INT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ced_proof_server (
	cps_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cprf_id BIGINT NOT NULL,
	cps_name VARCHAR(255) NULL,
	cps_version VARCHAR(255) NULL,
	cps_host VARCHAR(255) NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ced_proof_file (
	cpf_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cprf_id BIGINT NOT NULL,
	cpf_name VARCHAR(255) NULL,
	cpf_usage VARCHAR(64) NULL,
	cpf_order INT NULL,
	cpf_size BIGINT NULL,
	cpf_md5 VARCHAR(64) NULL,
	cpf_date VARCHAR(64) NULL,
	cpf_info TEXT NULL,
	INDEX (cprf_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ced_proof_data (
	cpd_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cpf_id BIGINT NOT NULL,
	cpd_data LONGBLOB NULL,
	INDEX (cpf_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ced_proof_user (
	cpu_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cprf_id BIGINT NOT NULL,
	cpu_group VARCHAR(255) NULL,
	cpu_name VARCHAR(255) NULL,
	cpu_role VARCHAR(32) NULL,
	cpu_order INT NULL,
	INDEX (cprf_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ced_proof_cert (
	cpc_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cprf_id BIGINT NOT NULL,
	cpu_id BIGINT NOT NULL,
	cpf_id BIGINT NOT NULL,
	cpc_usage VARCHAR(16) NULL,
	cpc_ac VARCHAR(255) NULL,
	cpc_cn VARCHAR(255) NULL,
	cpc_ou VARCHAR(255) NULL,
	cpc_email VARCHAR(255) NULL,
	cpc_serial VARCHAR(255) NULL,
	cpc_modulus TEXT NULL,
	cpc_exponent VARCHAR(255) NULL,
	cpc_datebegin DATETIME NULL,
	cpc_dateend DATETIME NULL,
	INDEX (cpu_id)
) DEFAULT CHARSET=utf8mb4;
