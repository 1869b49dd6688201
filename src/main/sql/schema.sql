-- Shop Navigator's database, as data.Connect and data.admin read it.
CREATE DATABASE IF NOT EXISTS shopnavigator CHARACTER SET utf8mb4;
USE shopnavigator;

CREATE TABLE IF NOT EXISTS shop (
	Shop_ID INT AUTO_INCREMENT PRIMARY KEY,
	Name VARCHAR(100),
	Boss VARCHAR(100),
	Address VARCHAR(200),
	Telephone VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS information (
	Shop_ID INT,
	Message TEXT
);

-- Auth: '0' waits for an admin's approval, 1 is approved.
CREATE TABLE IF NOT EXISTS login (
	Shop_ID INT,
	Id VARCHAR(50),
	Password VARCHAR(50),
	Auth CHAR(1) DEFAULT '0'
);

CREATE USER IF NOT EXISTS 'DB_USER'@'%' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON shopnavigator.* TO 'DB_USER'@'%';
