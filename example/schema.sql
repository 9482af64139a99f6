CREATE TABLE IF NOT EXISTS note (
    id VARCHAR(36) PRIMARY KEY,
    title VARCHAR(100),
    content TEXT
);
