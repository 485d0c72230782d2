package com.ralnoro.workspace;
