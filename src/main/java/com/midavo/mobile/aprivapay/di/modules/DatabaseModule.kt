/*
 * Gives Hilt one app-wide instance of each Room database, which every injection point shares. The
 * main database comes from getDatabase, and the cache database is built here.
 */
package com.midavo.mobile.aprivapay.di.modules

import android.content.Context
import androidx.room.Room
import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module for the two Room databases. The main database is the same instance the app reaches
 * through MidavoDatabase.getDatabase.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): MidavoDatabase =
        MidavoDatabase.getDatabase(context)

    /**
     * No migrations are added, so Room refuses to open the file when its stored schema version
     * differs from the entity definitions.
     */
    @Provides
    @Singleton
    fun provideCacheDatabase(@ApplicationContext context: Context): MidavoCacheDatabase =
        Room.databaseBuilder(context.applicationContext, MidavoCacheDatabase::class.java, "paylite_cache_db")
            .build()
}
