package com.jalnoria.eber.models.responsemodels;

public class InvoiceResponse {

}
