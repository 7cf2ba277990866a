/*
 * Pairs one data value of type T with an optional category of type P; the category starts null and
 * is filled later through setDataCategory.
 */
package com.zalvato.android.dynohome.model.datamodule;

/**
 * Class for encapsulating data and data category.
 */
public class DataResource<T, P> {

    private T mData; 
    
    private P mDataCategory;
    
    public DataResource(T data){
        mData = data;
        mDataCategory = null;
    }
    
    public T getData(){
        return mData;
    }
    
    public P getDataCategory(){
        return mDataCategory;
    }
    
    public void setDataCategory(P category){
        mDataCategory = category;
    }
    
}
