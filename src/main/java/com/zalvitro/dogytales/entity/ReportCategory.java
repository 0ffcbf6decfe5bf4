package com.zalvitro.dogytales.entity;

public class ReportCategory {
}
